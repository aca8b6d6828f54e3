// Stand-in for the AMap map SDK's model classes (not served here): a polygon. Each setter stores its value;
// writeToParcel writes in the order PolygonOptionsCreator reads, the join type as its number.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions implements Parcelable {
  /** How the polygon's corners are drawn, stored as its number. */
  public enum LineJoinType {
    BEVEL(0), MITER(1), ROUND(2);

    public final int value;

    LineJoinType(int value) {
      this.value = value;
    }
  }

  public List<LatLng> points = new ArrayList<>();
  public float strokeWidth = 10f;
  public int strokeColor;
  public int fillColor;
  public float zIndex;
  public boolean visible = true;
  public String i;
  public List<?> attributes = new ArrayList<>();
  public LineJoinType lineJoinType = LineJoinType.BEVEL;
  public boolean gradient;

  public void c(LatLng... points) { this.points = new ArrayList<>(Arrays.asList(points)); }
  public void j(float width) { strokeWidth = width; }
  public void i(int color) { strokeColor = color; }
  public void f(int color) { fillColor = color; }
  public void m(float zIndex) { this.zIndex = zIndex; }
  public void l(boolean visible) { this.visible = visible; }
  public void d(List<?> attributes) { this.attributes = attributes; }
  public void h(LineJoinType type) { lineJoinType = type; }
  public void k(boolean gradient) { this.gradient = gradient; }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeTypedList(points);
    parcel.writeFloat(strokeWidth);
    parcel.writeInt(strokeColor);
    parcel.writeInt(fillColor);
    parcel.writeFloat(zIndex);
    parcel.writeByte((byte) (visible ? 1 : 0));
    parcel.writeString(i);
    parcel.writeList(attributes);
    parcel.writeInt(lineJoinType.value);
    parcel.writeByte((byte) (gradient ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
