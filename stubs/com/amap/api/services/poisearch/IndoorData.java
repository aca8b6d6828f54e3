// Stand-in for the AMap search SDK (not served here): where a place lies indoors: the building's poi id,
// the floor and the floor's name.
package com.amap.api.services.poisearch;

public class IndoorData {
  private final String poiId;
  private final int floor;
  private final String floorName;

  public IndoorData(String poiId, int floor, String floorName) {
    this.poiId = poiId;
    this.floor = floor;
    this.floorName = floorName;
  }

  public int getFloor() { return floor; }
  public String getFloorName() { return floorName; }
  public String getPoiId() { return poiId; }
}
