// Stand-in for the AMap search SDK (not served here): a place along a route, with its distance from the
// route's start in metres.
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

  public float getDistance() { return distance; }
  public String getID() { return place.getPoiId(); }
  public LatLonPoint getPoint() { return place.getLatLonPoint(); }
  public String getTitle() { return place.getTitle(); }
}
