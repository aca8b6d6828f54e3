// Stand-in for the AMap location SDK's internal fix (not served here): a fix with the building it lies in
// and c(), its floor there.
package com.autonavi.aps.amapapi.model;

import com.amap.api.location.AMapLocation;

public class a extends AMapLocation {
  private String buildingId;
  private int floor;

  public a(String provider) {
    super(provider);
  }

  public String getBuildingId() { return buildingId; }
  public void setBuildingId(String buildingId) { this.buildingId = buildingId; }
  public int c() { return floor; }
  public void setFloor(int floor) { this.floor = floor; }
}
