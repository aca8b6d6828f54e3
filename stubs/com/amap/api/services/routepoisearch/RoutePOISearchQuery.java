// Stand-in for the AMap search SDK (not served here): places of one kind along a route.
package com.amap.api.services.routepoisearch;

import com.amap.api.services.core.LatLonPoint;

public class RoutePOISearchQuery {
  public final LatLonPoint from;
  public final LatLonPoint to;
  public final int mode;
  public final RoutePOISearch.RoutePOISearchType type;
  public final int range;

  public RoutePOISearchQuery(LatLonPoint from, LatLonPoint to, int mode, RoutePOISearch.RoutePOISearchType type, int range) {
    this.from = from;
    this.to = to;
    this.mode = mode;
    this.type = type;
    this.range = range;
  }
}
