// Stand-in for the AMap map SDK's model classes (not served here): a navigation arrow. Each setter stores
// its value; writeToParcel writes in the order NavigateArrowOptionsCreator reads.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class NavigateArrowOptions implements Parcelable {
  public List<LatLng> points = new ArrayList<>();
  public float width = 10f;
  public int topColor;
  public int sideColor;
  public float zIndex;
  public boolean visible = true;
  public String i;
  public boolean gradient;

  public void b(List<LatLng> points) { this.points = points; }
  public void h(float width) { this.width = width; }
  public void f(int color) { topColor = color; }
  public void e(int color) { sideColor = color; }
  public void i(float zIndex) { this.zIndex = zIndex; }
  public void g(boolean visible) { this.visible = visible; }
  public void d(boolean gradient) { this.gradient = gradient; }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeTypedList(points);
    parcel.writeFloat(width);
    parcel.writeInt(topColor);
    parcel.writeInt(sideColor);
    parcel.writeFloat(zIndex);
    parcel.writeByte((byte) (visible ? 1 : 0));
    parcel.writeByte((byte) (gradient ? 1 : 0));
    parcel.writeString(i);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
