// Stand-in for the AMap search service (a web service, not served here): input tips from the stand-in's
// places. Names matching the keyword; the city's own first (only those with city limit); nearest to the
// query's location first when it has one; ten at most.
package inputtips;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import searchcore.PlaceData;

public class InputTips {
  public interface InputTipsListener {
    void onTipsReceived(List tips, int resultCode);
  }

  private final InputTipsQuery query;
  private InputTipsListener listener;

  public InputTips(Context context, InputTipsQuery query) {
    this.query = query;
  }

  public void setInputTipsListener(InputTipsListener listener) {
    this.listener = listener;
  }

  public void requestTipsAsync() {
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
    PlaceData.answer(() -> listener.onTipsReceived(tips, PlaceData.SUCCESS));
  }
}
