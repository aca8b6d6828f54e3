// Stand-in for the AMap search SDK (not served here): one page of places, the query it answers, and
// suggestions when the city had none.
package poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import searchcore.CitySuggestion;

public class PoiSearchResult {
  private final ArrayList<PoiItem> pois;
  private final int pageCount;
  private final List<CitySuggestion> suggestionCities;
  private final PoiSearcher.PoiSearchQuery query;

  public PoiSearchResult(ArrayList<PoiItem> pois, int pageCount, List<CitySuggestion> suggestionCities, PoiSearcher.PoiSearchQuery query) {
    this.pois = pois;
    this.pageCount = pageCount;
    this.suggestionCities = suggestionCities;
    this.query = query;
  }

  public ArrayList<PoiItem> getPois() { return pois; }
  public int getPageCount() { return pageCount; }
  public List<CitySuggestion> getSuggestionCities() { return suggestionCities; }
  public List<String> getSuggestionKeywords() { return new ArrayList<>(); }
  public PoiSearcher.PoiSearchQuery getQuery() { return query; }
}
