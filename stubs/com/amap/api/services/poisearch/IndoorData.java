// Stand-in for the AMap search SDK (not served here): where a place lies indoors; c() the building's poi id,
// a() the floor, b() the floor's name.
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

  public int a() { return floor; }
  public String b() { return floorName; }
  public String c() { return poiId; }
}
