// Stand-in for the AMap location SDK (not served here): how a client locates.
package com.amap.api.location;

public class AMapLocationClientOption {
  public enum AMapLocationPurpose { SignIn, Transport, Sport }

  public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

  public AMapLocationPurpose purpose;
  public AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
  public boolean onceLocation;
  public boolean needAddress = true;
  public boolean cacheEnabled = true;
  public boolean mockEnabled;
  public long interval = 2000;

  /**
   * Setters here return void, whereas the SDK's setters return the option itself for chaining.
   */
  public void setLocationPurpose(AMapLocationPurpose purpose) { this.purpose = purpose; }
  public void setLocationMode(AMapLocationMode mode) { this.mode = mode; }
  public void setOnceLocation(boolean once) { this.onceLocation = once; }
  public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
  public void setLocationCacheEnable(boolean enabled) { this.cacheEnabled = enabled; }
  public void setMockEnable(boolean enabled) { this.mockEnabled = enabled; }
  public void setInterval(long interval) { this.interval = interval; }
}
