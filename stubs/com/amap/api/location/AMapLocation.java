// Stand-in for the AMap location SDK (not served here): a fix, or an error code and info when there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
  public static final int LOCATION_SUCCESS = 0;
  /** No provider had a fix. */
  public static final int ERROR_CODE_FAILURE_LOCATION = 13;
  public static final int LOCATION_TYPE_GPS = 1;
  public static final int LOCATION_TYPE_WIFI = 5;

  private int errorCode;
  private String errorInfo = "success";
  private int locationType;
  private String locationDetail = "";

  public AMapLocation(String provider) {
    super(provider);
  }

  public AMapLocation(Location fix) {
    super(fix);
    locationType = "gps".equals(fix.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    locationDetail = "#" + fix.getProvider();
  }

  public int getErrorCode() { return errorCode; }
  public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
  public String getErrorInfo() { return errorInfo; }
  public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
  public int getLocationType() { return locationType; }
  public void setLocationType(int locationType) { this.locationType = locationType; }
  public String getLocationDetail() { return locationDetail; }

  /** 1 when the fix came from GPS, 0 otherwise. */
  public int getGpsAccuracyStatus() { return locationType == LOCATION_TYPE_GPS ? 1 : 0; }

  // A device gives no address: reverse geocoding is a web service this stand-in does not have.
  public String getAddress() { return ""; }
  public String getCountry() { return ""; }
  public String getProvince() { return ""; }
  public String getCity() { return ""; }
  public String getDistrict() { return ""; }
  public String getStreet() { return ""; }
  public String getStreetNum() { return ""; }
  public String getCityCode() { return ""; }
  public String getAdCode() { return ""; }
  public String getPoiName() { return ""; }
  public String getAoiName() { return ""; }
}
