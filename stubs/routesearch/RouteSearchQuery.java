// Stand-in for the AMap search SDK (not served here): places of one kind along a route.
package routesearch;

import com.amap.api.services.core.LatLonPoint;

public class RouteSearchQuery {
  public final LatLonPoint from;
  public final LatLonPoint to;
  public final int mode;
  public final RouteSearch.RouteSearchType type;
  public final int range;

  public RouteSearchQuery(LatLonPoint from, LatLonPoint to, int mode, RouteSearch.RouteSearchType type, int range) {
    this.from = from;
    this.to = to;
    this.mode = mode;
    this.type = type;
    this.range = range;
  }
}
