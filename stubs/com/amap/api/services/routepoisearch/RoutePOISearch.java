// Stand-in for the AMap search service (a web service, not served here): the places of the chosen kind
// within the query's range of the straight segment from start to end (the stand-in has no road network),
// nearest to the start first. Answers come through the listener on the main looper.
package com.amap.api.services.routepoisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class RoutePOISearch {
  /** Each kind with the type code of its places. */
  public enum RoutePOISearchType {
    TypeGasStation("010100"), TypeMaintenanceStation("030000"), TypeATM("160300"), TypeToilet("200300");

    public final String typeCode;

    RoutePOISearchType(String typeCode) {
      this.typeCode = typeCode;
    }
  }

  public interface OnRoutePOISearchListener {
    void onRoutePoiSearched(RoutePOISearchResult result, int rCode);
  }

  private final RoutePOISearchQuery query;
  private OnRoutePOISearchListener listener;

  public RoutePOISearch(Context context, RoutePOISearchQuery query) {
    this.query = query;
  }

  public void setPoiSearchListener(OnRoutePOISearchListener listener) {
    this.listener = listener;
  }

  public void searchRoutePOIAsyn() {
    List<RoutePOIItem> found = new ArrayList<>();
    for (JSONObject place : PlaceData.places()) {
      if (PlaceData.matchesTypes(place, query.type.typeCode) && distanceToRoute(place) <= query.range) {
        found.add(new RoutePOIItem(new PoiItem(place, -1), (float) PlaceData.distance(query.from, place)));
      }
    }
    found.sort(Comparator.comparingDouble(RoutePOIItem::getDistance));
    PlaceData.answer(() -> listener.onRoutePoiSearched(new RoutePOISearchResult(found), PlaceData.SUCCESS));
  }

  /** Metres from the place to the segment, on a local flat projection around the start. */
  double distanceToRoute(JSONObject place) {
    LatLonPoint a = query.from;
    double metresPerLat = 111320;
    double metresPerLng = 111320 * Math.cos(Math.toRadians(a.getLatitude()));
    double bx = (query.to.getLongitude() - a.getLongitude()) * metresPerLng;
    double by = (query.to.getLatitude() - a.getLatitude()) * metresPerLat;
    double px = (place.optDouble("lng") - a.getLongitude()) * metresPerLng;
    double py = (place.optDouble("lat") - a.getLatitude()) * metresPerLat;
    double length2 = bx * bx + by * by;
    double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / length2));
    return Math.hypot(px - t * bx, py - t * by);
  }
}
