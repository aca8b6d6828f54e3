// Stand-in for the AMap search SDK (not served here): an input tip for a place; its district reads province,
// city and district together.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class Tip {
  private final PoiItem place;

  public Tip(PoiItem place) {
    this.place = place;
  }

  public String getAdcode() { return place.getAdCode(); }
  public String getAddress() { return place.getSnippet(); }
  public String getDistrict() { return (place.getProvinceName().equals(place.getCityName()) ? "" : place.getProvinceName()) + place.getCityName() + place.getAdName(); }
  public String getName() { return place.getTitle(); }
  public String getPoiID() { return place.getPoiId(); }
  public LatLonPoint getPoint() { return place.getLatLonPoint(); }
}
