// Stand-in for the AMap search service (a web service, not served here): searches the stand-in's places by
// keyword, types and city (city limit), in a circle or a polygon, sorted by distance or kept in the data's
// order, one page at a time (pageNum from 0); a city with nothing gives the cities that have some. A
// polygon needs three corners or more. Answers come through the listener on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PoiSearch {
  public static class Query {
    public final String keyword;
    public final String types;
    public final String city;
    public int pageSize = 20;
    public int pageNum;
    public boolean cityLimit;
    public boolean distanceSort = true;

    public Query(String keyword, String types, String city) {
      this.keyword = keyword;
      this.types = types;
      this.city = city;
    }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public int getPageNum() { return pageNum; }
    public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
    public void setDistanceSort(boolean distanceSort) { this.distanceSort = distanceSort; }
  }

  public static class SearchBound {
    public final LatLonPoint center;
    public final int radius;
    public final List<LatLonPoint> polygon;

    public SearchBound(LatLonPoint center, int radius) {
      this.center = center;
      this.radius = radius;
      this.polygon = null;
    }

    public SearchBound(List<LatLonPoint> polygon) {
      this.center = null;
      this.radius = 0;
      this.polygon = polygon;
    }

    boolean contains(JSONObject place) {
      if (center != null) {
        return PlaceData.distance(center, place) <= radius;
      }
      double lat = place.optDouble("lat");
      double lng = place.optDouble("lng");
      boolean inside = false;
      for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
        LatLonPoint a = polygon.get(i);
        LatLonPoint b = polygon.get(j);
        if ((a.getLatitude() > lat) != (b.getLatitude() > lat) && lng < (b.getLongitude() - a.getLongitude()) * (lat - a.getLatitude()) / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
          inside = !inside;
        }
      }
      return inside;
    }
  }

  public interface OnPoiSearchListener {
    void onPoiSearched(PoiResult result, int rCode);

    void onPoiItemSearched(PoiItem item, int rCode);
  }

  private final Query query;
  private SearchBound bound;
  private OnPoiSearchListener listener;

  /**
   * In this stub the context is neither kept nor used, so a search never depends on which context
   * created it.
   */
  public PoiSearch(Context context, Query query) {
    this.query = query;
  }

  public void setBound(SearchBound bound) { this.bound = bound; }
  public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

  public void searchPOIIdAsyn(String id) {
    PoiItem item = PlaceData.byId(id);
    PlaceData.answer(() -> listener.onPoiItemSearched(item, PlaceData.SUCCESS));
  }

  public void searchPOIAsyn() {
    if (bound != null && bound.polygon != null && bound.polygon.size() < 3 || query.pageSize <= 0 || query.pageNum < 0) {
      PlaceData.answer(() -> listener.onPoiSearched(null, PlaceData.INVALID_PARAMS));
      return;
    }
    List<JSONObject> matching = new ArrayList<>();
    for (JSONObject place : PlaceData.places()) {
      if (PlaceData.matchesKeyword(place, query.keyword) && PlaceData.matchesTypes(place, query.types)
          && (bound == null || bound.contains(place))) {
        matching.add(place);
      }
    }
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject place : matching) {
      if (PlaceData.inCity(place, query.city)) {
        found.add(place);
      }
    }
    List<SuggestionCity> suggestions = new ArrayList<>();
    if (found.isEmpty()) {
      Map<String, List<JSONObject>> byCity = new LinkedHashMap<>();
      for (JSONObject place : matching) {
        byCity.computeIfAbsent(place.optString("city"), city -> new ArrayList<>()).add(place);
      }
      for (List<JSONObject> cityPlaces : byCity.values()) {
        JSONObject first = cityPlaces.get(0);
        suggestions.add(new SuggestionCity(first.optString("city"), first.optString("cityCode"), first.optString("cityAdCode"), cityPlaces.size()));
      }
    }
    LatLonPoint center = bound != null ? bound.center : null;
    if (center != null && query.distanceSort) {
      found.sort(Comparator.comparingDouble(place -> PlaceData.distance(center, place)));
    }
    int from = Math.min(found.size(), query.pageNum * query.pageSize);
    ArrayList<PoiItem> page = new ArrayList<>();
    for (JSONObject place : found.subList(from, Math.min(found.size(), from + query.pageSize))) {
      page.add(new PoiItem(place, center != null ? (int) Math.round(PlaceData.distance(center, place)) : -1));
    }
    int pageCount = (found.size() + query.pageSize - 1) / query.pageSize;
    PoiResult result = new PoiResult(page, pageCount, suggestions, query);
    PlaceData.answer(() -> listener.onPoiSearched(result, PlaceData.SUCCESS));
  }
}
