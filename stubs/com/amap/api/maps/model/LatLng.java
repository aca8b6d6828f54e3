// Stand-in for the AMap map SDK's model classes (not served here): a point; a is the latitude, b the longitude.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable {
  public final double a;
  public final double b;

  public LatLng(double latitude, double longitude) {
    this.a = latitude;
    this.b = longitude;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeDouble(a);
    parcel.writeDouble(b);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
    @Override
    public LatLng createFromParcel(Parcel parcel) {
      return new LatLng(parcel.readDouble(), parcel.readDouble());
    }

    @Override
    public LatLng[] newArray(int size) {
      return new LatLng[size];
    }
  };
}
