// Stand-in for the AMap search SDK (not served here): a point; a() is the latitude, b() the longitude.
package com.amap.api.services.core;

public class LatLonPoint {
  private final double latitude;
  private final double longitude;

  public LatLonPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double a() { return latitude; }
  public double b() { return longitude; }
}
