// Stand-in for the AMap search SDK (not served here): a place along a route; b() id, d() name, c() point,
// a() distance from the route's start in metres.
package com.amap.api.services.routepoisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class RoutePOIItem {
  private final PoiItem place;
  private final float distance;

  public RoutePOIItem(PoiItem place, float distance) {
    this.place = place;
    this.distance = distance;
  }

  public float a() { return distance; }
  public String b() { return place.m(); }
  public LatLonPoint c() { return place.k(); }
  public String d() { return place.u(); }
}
