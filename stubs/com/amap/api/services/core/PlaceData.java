// Stand-in for the AMap search service (a web service, not served here): the places it searches, read from
// pois.json beside this file, and the rules shared by its searches. Answers come back on the main looper.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaceData {
  public static final int SUCCESS = 1000;
  public static final int INVALID_PARAMS = 1901;
  private static List<JSONObject> places;

  public static synchronized List<JSONObject> places() {
    if (places == null) {
      try (InputStream in = PlaceData.class.getResourceAsStream("pois.json")) {
        JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        places = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
          places.add(array.getJSONObject(i));
        }
      } catch (Exception e) {
        throw new IllegalStateException("pois.json", e);
      }
    }
    return places;
  }

  public static PoiItem byId(String id) {
    for (JSONObject place : places()) {
      if (place.optString("id").equals(id)) {
        return new PoiItem(place, -1);
      }
    }
    return null;
  }

  /** A keyword matches the name or the address; an empty one matches every place. */
  public static boolean matchesKeyword(JSONObject place, String keyword) {
    if (keyword == null || keyword.isEmpty()) {
      return true;
    }
    String word = keyword.toLowerCase();
    return place.optString("name").toLowerCase().contains(word) || place.optString("address").toLowerCase().contains(word);
  }

  /**
   * Types are joined by "|": a code matches the type codes of its category (trailing "00" pairs are the
   * wider category, so 050000 takes 050100), a name matches the type's text.
   */
  public static boolean matchesTypes(JSONObject place, String types) {
    if (types == null || types.isEmpty()) {
      return true;
    }
    for (String type : types.split("\\|")) {
      String wanted = type.trim();
      if (wanted.matches("\\d{6}")) {
        String prefix = wanted.replaceAll("(00)+$", "");
        if (place.optString("typeCode").startsWith(prefix)) {
          return true;
        }
      } else if (!wanted.isEmpty() && place.optString("type").contains(wanted)) {
        return true;
      }
    }
    return false;
  }

  /** A city is given by name, city code or adcode. */
  public static boolean inCity(JSONObject place, String city) {
    return city == null || city.isEmpty() || place.optString("city").startsWith(city) || city.startsWith(place.optString("city"))
        || place.optString("cityCode").equals(city) || place.optString("adCode").equals(city);
  }

  /** Metres between two points on the earth (haversine). */
  public static double distance(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1);
    double dLng = Math.toRadians(lng2 - lng1);
    double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
  }

  public static double distance(LatLonPoint from, JSONObject place) {
    return distance(from.getLatitude(), from.getLongitude(), place.optDouble("lat"), place.optDouble("lng"));
  }

  public static void answer(Runnable reply) {
    new Handler(Looper.getMainLooper()).post(reply);
  }
}
