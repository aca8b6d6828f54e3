// Stand-in for the AMap search SDK (not served here): what input tips are asked for.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class InputtipsQuery {
  public final String keyword;
  public final String city;
  public boolean cityLimit;
  public LatLonPoint location;

  public InputtipsQuery(String keyword, String city) {
    this.keyword = keyword;
    this.city = city;
  }

  public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
  public void setLocation(LatLonPoint location) { this.location = location; }
}
