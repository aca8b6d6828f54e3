// Stand-in for the AMap search service (a web service, not served here): input tips from the stand-in's
// places. Names matching the keyword; the city's own first (only those with city limit); nearest to the
// query's location first when it has one; ten at most.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class Inputtips {
  public interface InputtipsListener {
    void onGetInputtips(List<Tip> tips, int resultCode);
  }

  private final InputtipsQuery query;
  private InputtipsListener listener;

  public Inputtips(Context context, InputtipsQuery query) {
    this.query = query;
  }

  public void setInputtipsListener(InputtipsListener listener) {
    this.listener = listener;
  }

  public void requestInputtipsAsyn() {
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject place : PlaceData.places()) {
      if (PlaceData.matchesKeyword(place, query.keyword) && (!query.cityLimit || PlaceData.inCity(place, query.city))) {
        found.add(place);
      }
    }
    Comparator<JSONObject> order = Comparator.comparing(place -> PlaceData.inCity(place, query.city) ? 0 : 1);
    if (query.location != null) {
      order = order.thenComparingDouble(place -> PlaceData.distance(query.location, place));
    }
    found.sort(order);
    List<Tip> tips = new ArrayList<>();
    for (JSONObject place : found.subList(0, Math.min(10, found.size()))) {
      tips.add(new Tip(new PoiItem(place, -1)));
    }
    PlaceData.answer(() -> listener.onGetInputtips(tips, PlaceData.SUCCESS));
  }
}
