// Stand-in for the AMap search SDK (not served here): a place, read from the stand-in's data file. The
// one-letter getters are the SDK's: m() id, u() name, w() type, v() type code, p() address, k() point,
// f() distance to the search centre (-1 without one), s() tel, o() province, e() city, b() district,
// a() adcode, d() city code, c() business area, j() indoor data, n() postcode, x() website, g() email,
// h() entrance, i() exit, l() parking type.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.IndoorData;

import org.json.JSONObject;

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

  public String a() { return text("adCode"); }
  public String b() { return text("district"); }
  public String c() { return text("businessArea"); }
  public String d() { return text("cityCode"); }
  public String e() { return text("city"); }
  public int f() { return distance; }
  public String g() { return text("email"); }
  public LatLonPoint h() { return optionalPoint("enter"); }
  public LatLonPoint i() { return optionalPoint("exit"); }

  public IndoorData j() {
    JSONObject indoor = data.optJSONObject("indoor");
    return indoor == null ? new IndoorData("", 0, "") : new IndoorData(indoor.optString("poiId"), indoor.optInt("floor"), indoor.optString("floorName"));
  }

  public LatLonPoint k() { return point; }
  public String l() { return text("parking"); }
  public String m() { return text("id"); }
  public String n() { return text("postcode"); }
  public String o() { return text("province"); }
  public String p() { return text("address"); }
  public String s() { return text("tel"); }
  public String u() { return text("name"); }
  public String v() { return text("typeCode"); }
  public String w() { return text("type"); }
  public String x() { return text("website"); }
}
