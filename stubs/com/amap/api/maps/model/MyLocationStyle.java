// Stand-in for the AMap map SDK's model classes (not served here): how the own location is drawn. Each
// setter stores its value; writeToParcel writes in the order MyLocationStyleCreator reads.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Setters here return void, whereas the SDK's MyLocationStyle returns the style itself from each
 * setter for chaining.
 */
public final class MyLocationStyle implements Parcelable {
  public BitmapDescriptor icon;
  public float anchorU = 0.5f;
  public float anchorV = 0.5f;
  public int radiusFillColor;
  public int strokeColor;
  public float strokeWidth = 1f;
  public int myLocationType;
  public long interval = 1000;
  public int gpsAccuracyColor;
  public boolean showMyLocation = true;

  public void k(BitmapDescriptor icon) { this.icon = icon; }
  public void a(float u, float v) { anchorU = u; anchorV = v; }
  public void m(int color) { radiusFillColor = color; }
  public void p(int color) { strokeColor = color; }
  public void s(float width) { strokeWidth = width; }
  public void l(int type) { myLocationType = type; }
  public void i(long interval) { this.interval = interval; }
  public void n(int color) { gpsAccuracyColor = color; }
  public void o(boolean show) { showMyLocation = show; }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeParcelable(icon, flags);
    parcel.writeFloat(anchorU);
    parcel.writeFloat(anchorV);
    parcel.writeInt(radiusFillColor);
    parcel.writeInt(strokeColor);
    parcel.writeFloat(strokeWidth);
    parcel.writeInt(myLocationType);
    parcel.writeLong(interval);
    parcel.writeInt(gpsAccuracyColor);
    parcel.writeBooleanArray(new boolean[] {showMyLocation});
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
