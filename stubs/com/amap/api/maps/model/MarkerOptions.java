// Stand-in for the AMap map SDK's model classes (not served here): a marker's options under the SDK's
// one-letter names. Each setter stores its value and the matching getter gives it back; writeToParcel
// writes in the order MarkerOptionsCreator reads.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Unlike the SDK's MarkerOptions, whose setters return the options for chained calls, this one
 * keeps its state in public fields and its setters return void.
 */
public final class MarkerOptions implements Parcelable {
  public LatLng position;
  public String title;
  public String snippet;
  public float anchorU = 0.5f;
  public float anchorV = 1f;
  public int infoWindowOffsetX;
  public int infoWindowOffsetY;
  /** visible, draggable, perspective, flat, gps, infoWindowEnabled, belowMaskLayer, clickable */
  public boolean[] flags = {true, false, false, false, false, true, false, true};
  public String l;
  public int period = 20;
  public ArrayList<BitmapDescriptor> icons = new ArrayList<>();
  public float zIndex;
  public float rotateAngle;
  public int displayLevel;
  public float alpha = 1f;
  public int geoX;
  public int geoY;

  public void K(LatLng position) { this.position = position; }
  public LatLng s() { return position; }
  public void S(String title) { this.title = title; }
  public String w() { return title; }
  public void R(String snippet) { this.snippet = snippet; }
  public String x() { return snippet; }
  public void d(float u, float v) { anchorU = u; anchorV = v; }
  public void O(int x, int y) { infoWindowOffsetX = x; infoWindowOffsetY = y; }
  public void T(boolean visible) { flags[0] = visible; }
  public boolean G() { return flags[0]; }
  public void j(boolean draggable) { flags[1] = draggable; }
  public boolean F() { return flags[1]; }
  public void N(boolean perspective) { flags[2] = perspective; }
  public boolean H() { return flags[2]; }
  public void M(boolean flat) { flags[3] = flat; }
  public boolean I() { return flags[3]; }
  public void e(boolean gps) { flags[4] = gps; }
  public void E(boolean infoWindowEnabled) { flags[5] = infoWindowEnabled; }
  public void g(boolean belowMaskLayer) { flags[6] = belowMaskLayer; }
  public void P(boolean clickable) { flags[7] = clickable; }
  public void J(int period) { this.period = period; }
  public void D(ArrayList<BitmapDescriptor> icons) { this.icons = icons != null ? icons : new ArrayList<>(); }
  public ArrayList<BitmapDescriptor> n() { return icons; }

  /** One icon replaces the list. */
  public void A(BitmapDescriptor icon) {
    icons = new ArrayList<>();
    icons.add(icon);
  }

  public BitmapDescriptor m() { return icons.isEmpty() ? null : icons.get(0); }
  public void U(float zIndex) { this.zIndex = zIndex; }
  public float z() { return zIndex; }
  public void c(float rotateAngle) { this.rotateAngle = rotateAngle; }
  public float k() { return rotateAngle; }
  public void i(int displayLevel) { this.displayLevel = displayLevel; }
  public void L(float alpha) { this.alpha = alpha; }
  public float l() { return alpha; }
  public void Q(int x, int y) { geoX = x; geoY = y; }
  public int u() { return geoX; }
  public int v() { return geoY; }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeParcelable(position, flags);
    parcel.writeString(title);
    parcel.writeString(snippet);
    parcel.writeFloat(anchorU);
    parcel.writeFloat(anchorV);
    parcel.writeInt(infoWindowOffsetX);
    parcel.writeInt(infoWindowOffsetY);
    parcel.writeBooleanArray(this.flags);
    parcel.writeString(l);
    parcel.writeInt(period);
    parcel.writeList(icons);
    parcel.writeFloat(zIndex);
    parcel.writeFloat(rotateAngle);
    parcel.writeInt(displayLevel);
    parcel.writeFloat(alpha);
    parcel.writeInt(geoX);
    parcel.writeInt(geoY);
    parcel.writeParcelable(m(), flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
