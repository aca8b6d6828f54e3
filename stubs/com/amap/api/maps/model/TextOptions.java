// Stand-in for the AMap map SDK's model classes (not served here): a text on the map. Each setter stores
// its value; writeToParcel writes in the order TextOptionsCreator reads.
package com.amap.api.maps.model;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Each setter stores one value in its public field, and writeToParcel writes a, then the
 * position's a and b under "lat" and "lng" in a Bundle (empty when unset), the typeface as its
 * style number, the other fields, and object in a Bundle under "obj".
 */
public final class TextOptions implements Parcelable {
  public String a;
  public LatLng position;
  public String text;
  public Typeface typeface = Typeface.DEFAULT;
  public float fontSize = 20f;
  public int fontColor = 0xff000000;
  public int backgroundColor = 0xffffffff;
  public int alignX;
  public int alignY;
  public int rotate;
  public float zIndex;
  public boolean gradient;
  public Parcelable object;

  public void f(LatLng position) { this.position = position; }
  public void i(String text) { this.text = text; }
  public void j(Typeface typeface) { this.typeface = typeface; }
  public void g(float fontSize) { this.fontSize = fontSize; }
  public void a(int fontColor, int backgroundColor) { this.fontColor = fontColor; this.backgroundColor = backgroundColor; }
  public void b(int alignX) { this.alignX = alignX; }
  public void d(int alignY) { this.alignY = alignY; }
  public void e(int rotate) { this.rotate = rotate; }
  public void l(float zIndex) { this.zIndex = zIndex; }
  public void k(boolean gradient) { this.gradient = gradient; }
  public void h(Parcelable object) { this.object = object; }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(a);
    Bundle at = new Bundle();
    if (position != null) {
      at.putDouble("lat", position.a);
      at.putDouble("lng", position.b);
    }
    parcel.writeBundle(at);
    parcel.writeString(text);
    parcel.writeInt(typeface.getStyle());
    parcel.writeFloat(fontSize);
    parcel.writeInt(fontColor);
    parcel.writeInt(backgroundColor);
    parcel.writeInt(alignX);
    parcel.writeInt(alignY);
    parcel.writeInt(rotate);
    parcel.writeFloat(zIndex);
    parcel.writeByte((byte) (gradient ? 1 : 0));
    Bundle data = new Bundle();
    data.putParcelable("obj", object);
    parcel.writeBundle(data);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
