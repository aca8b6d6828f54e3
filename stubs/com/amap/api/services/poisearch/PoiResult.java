// Stand-in for the AMap search SDK (not served here): one page of places, the query it answers, and
// suggestions when the city had none.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
  private final ArrayList<PoiItem> pois;
  private final int pageCount;
  private final List<SuggestionCity> suggestionCities;
  private final PoiSearch.Query query;

  public PoiResult(ArrayList<PoiItem> pois, int pageCount, List<SuggestionCity> suggestionCities, PoiSearch.Query query) {
    this.pois = pois;
    this.pageCount = pageCount;
    this.suggestionCities = suggestionCities;
    this.query = query;
  }

  public ArrayList<PoiItem> getPois() { return pois; }
  public int getPageCount() { return pageCount; }
  public List<SuggestionCity> getSearchSuggestionCitys() { return suggestionCities; }
  public List<String> getSearchSuggestionKeywords() { return new ArrayList<>(); }
  public PoiSearch.Query getQuery() { return query; }
}
