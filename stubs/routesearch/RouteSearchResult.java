// Stand-in for the AMap search SDK (not served here).
package routesearch;

import com.amap.api.services.routepoisearch.RoutePOIItem;

import java.util.List;

public class RouteSearchResult {
  private final List<RoutePOIItem> routePois;

  public RouteSearchResult(List<RoutePOIItem> routePois) {
    this.routePois = routePois;
  }

  public List<RoutePOIItem> getRoutePois() { return routePois; }
}
