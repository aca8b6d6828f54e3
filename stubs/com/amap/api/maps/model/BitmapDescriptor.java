// Stand-in for the AMap map SDK's model classes (not served here): an icon, named by its image.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only a name and a size and no image, unlike the SDK's descriptor, which wraps a bitmap.
 */
public final class BitmapDescriptor implements Parcelable {
  public final String name;
  public final int width;
  public final int height;

  public BitmapDescriptor(String name, int width, int height) {
    this.name = name;
    this.width = width;
    this.height = height;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(name);
    parcel.writeInt(width);
    parcel.writeInt(height);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<BitmapDescriptor> CREATOR = new Creator<BitmapDescriptor>() {
    @Override
    public BitmapDescriptor createFromParcel(Parcel parcel) {
      return new BitmapDescriptor(parcel.readString(), parcel.readInt(), parcel.readInt());
    }

    @Override
    public BitmapDescriptor[] newArray(int size) {
      return new BitmapDescriptor[size];
    }
  };
}
