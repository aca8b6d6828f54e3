// Stand-in for the AMap location SDK's helpers (not served here): fix validity, the clock, and the
// distance on the earth between two fixes.
package i5;

import com.amap.api.location.AMapLocation;
import com.autonavi.aps.amapapi.model.a;

public class LocationUtils {
  /** A fix without an error, with coordinates on the earth and not both zero. */
  public static boolean isValidLocation(AMapLocation location) {
    return location != null && location.getErrorCode() == 0
        && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180
        && (location.getLatitude() != 0 || location.getLongitude() != 0);
  }

  public static boolean isValid(a location) {
    return isValidLocation(location);
  }

  public static long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  /** Metres between the two fixes. */
  public static float distance(AMapLocation from, AMapLocation to) {
    return from.distanceTo(to);
  }
}
