// Stand-in for the AMap search SDK (not served here): a place, read from the stand-in's data file; its title
// is the name, its snippet the address, its ad name the district, and its distance is to the search centre
// (-1 without one).
package com.amap.api.services.core;

import com.amap.api.services.poisearch.IndoorData;

import org.json.JSONObject;

/**
 * Wraps one JSON place; the point is read once in the constructor, and each getter reads one key,
 * where a missing text gives "", a missing enter or exit gives null, and missing indoor data gives
 * an empty id, floor 0 and an empty floor name.
 */
public class PoiItem {
  public final JSONObject data;
  public final LatLonPoint point;
  public final int distance;

  public PoiItem(JSONObject data, int distance) {
    this.data = data;
    this.point = new LatLonPoint(data.optDouble("lat"), data.optDouble("lng"));
    this.distance = distance;
  }

  private String text(String key) {
    return data.optString(key, "");
  }

  private LatLonPoint optionalPoint(String key) {
    JSONObject at = data.optJSONObject(key);
    return at == null ? null : new LatLonPoint(at.optDouble("lat"), at.optDouble("lng"));
  }

  public String getAdCode() { return text("adCode"); }
  public String getAdName() { return text("district"); }
  public String getBusinessArea() { return text("businessArea"); }
  public String getCityCode() { return text("cityCode"); }
  public String getCityName() { return text("city"); }
  public int getDistance() { return distance; }
  public String getEmail() { return text("email"); }
  public LatLonPoint getEnter() { return optionalPoint("enter"); }
  public LatLonPoint getExit() { return optionalPoint("exit"); }

  public IndoorData getIndoorData() {
    JSONObject indoor = data.optJSONObject("indoor");
    return indoor == null ? new IndoorData("", 0, "") : new IndoorData(indoor.optString("poiId"), indoor.optInt("floor"), indoor.optString("floorName"));
  }

  public LatLonPoint getLatLonPoint() { return point; }
  public String getParkingType() { return text("parking"); }
  public String getPoiId() { return text("id"); }
  public String getPostcode() { return text("postcode"); }
  public String getProvinceName() { return text("province"); }
  public String getSnippet() { return text("address"); }
  public String getTel() { return text("tel"); }
  public String getTitle() { return text("name"); }
  public String getTypeCode() { return text("typeCode"); }
  public String getTypeDes() { return text("type"); }
  public String getWebsite() { return text("website"); }
}
