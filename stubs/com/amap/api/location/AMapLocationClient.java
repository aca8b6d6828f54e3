// Stand-in for the AMap location SDK, a device (not served here). The fix comes from Android's
// LocationManager: gps for high accuracy, network otherwise, the other one when that has none. It is
// delivered on the main looper: once for a once-option, every interval until stopped otherwise. With no
// fix the listener gets an AMapLocation carrying an error code and info.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
  static boolean privacyShown;
  static boolean privacyAgreed;
  static String apiKey;

  private final Context context;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private AMapLocationClientOption option = new AMapLocationClientOption();
  private AMapLocationListener listener;
  private final Runnable locate = this::locate;

  public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    privacyShown = shown && contained;
  }

  public static void updatePrivacyAgree(Context context, boolean agreed) {
    privacyAgreed = agreed;
  }

  public static void setApiKey(String key) {
    apiKey = key;
  }

  /** As the SDK does, refuses to start before the privacy policy was shown and agreed to. */
  public AMapLocationClient(Context context) throws Exception {
    if (!privacyShown || !privacyAgreed) {
      throw new Exception("隐私合规校验未通过");
    }
    this.context = context.getApplicationContext();
  }

  public void setLocationOption(AMapLocationClientOption option) {
    this.option = option;
  }

  public void setLocationListener(AMapLocationListener listener) {
    this.listener = listener;
  }

  public void startLocation() {
    handler.removeCallbacks(locate);
    handler.post(locate);
  }

  public void stopLocation() {
    handler.removeCallbacks(locate);
  }

  public void onDestroy() {
    stopLocation();
    listener = null;
  }

  private void locate() {
    if (!option.onceLocation) {
      handler.postDelayed(locate, option.interval);
    }
    if (listener != null) {
      listener.onLocationChanged(currentFix());
    }
  }

  private AMapLocation currentFix() {
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    boolean gpsFirst = option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving;
    String first = gpsFirst ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    String second = gpsFirst ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
    Location fix = lastFix(manager, first);
    if (fix == null) {
      fix = lastFix(manager, second);
    }
    if (fix == null) {
      AMapLocation none = new AMapLocation("lbs");
      none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
      none.setErrorInfo("获取到的定位数据为空: 没有可用的定位提供者");
      return none;
    }
    return new AMapLocation(fix);
  }

  private static Location lastFix(LocationManager manager, String provider) {
    return manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
  }
}
