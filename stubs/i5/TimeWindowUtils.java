// Stand-in for the AMap location SDK's helpers (not served here): whether a fix's time lies in the
// correction window, the last 30 seconds, over which the filter holds a fix back.
package i5;

public class TimeWindowUtils {
  public static final long WINDOW_MILLIS = 30000;

  public static boolean isWithinWindow(long time) {
    long age = LocationUtils.currentTimeMillis() - time;
    return age >= 0 && age <= WINDOW_MILLIS;
  }
}
