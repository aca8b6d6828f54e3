// Stand-in for the AMap search SDK (not served here).
package com.amap.api.services.routepoisearch;

import com.amap.api.services.routepoisearch.RoutePOIItem;

import java.util.List;

public class RoutePOISearchResult {
  private final List<RoutePOIItem> routePois;

  public RoutePOISearchResult(List<RoutePOIItem> routePois) {
    this.routePois = routePois;
  }

  public List<RoutePOIItem> getRoutePois() { return routePois; }
}
