// Stand-in for the AMap search SDK (not served here): an input tip; e() poi id, d() name, c() district,
// a() adcode, f() point, b() address.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class Tip {
  private final PoiItem place;

  public Tip(PoiItem place) {
    this.place = place;
  }

  public String a() { return place.a(); }
  public String b() { return place.p(); }
  public String c() { return (place.o().equals(place.e()) ? "" : place.o()) + place.e() + place.b(); }
  public String d() { return place.u(); }
  public String e() { return place.m(); }
  public LatLonPoint f() { return place.k(); }
}
