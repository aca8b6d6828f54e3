/*
 * Drives LocationFilter through timed fixes and pins down what each call returns and what the
 * filter keeps. Fix times come from LocationUtils.currentTimeMillis, which runs on Robolectric's
 * clock, so pass() is what ages them. Each test gets a new filter, because JUnit makes a new
 * instance for every test.
 */
package location.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.amap.api.location.AMapLocation;
import com.autonavi.aps.amapapi.model.a;

import i5.LocationUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** i5 is instrumented so that its clock is Robolectric's, which the tests move on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "i5")
public class LocationFilterTest {
  final LocationFilter filter = new LocationFilter();

  static <T extends AMapLocation> T fix(T fix, double latitude, double longitude, float accuracy, long time) {
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(accuracy);
    fix.setTime(time);
    return fix;
  }

  /**
   * Only latitude varies, at a fixed longitude, so each distance runs along a meridian: 0.01° of
   * latitude is about 1.11 km.
   */
  static AMapLocation gps(double latitude, long time) {
    AMapLocation fix = fix(new AMapLocation("gps"), latitude, 116.3975, 10, time);
    fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
    return fix;
  }

  static a aps(String provider, double latitude, float accuracy, int type) {
    a fix = fix(new a(provider), latitude, 116.3975, accuracy, LocationUtils.currentTimeMillis());
    fix.setLocationType(type);
    return fix;
  }

  static void pass(long seconds) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
  }

  @Test
  public void rejectsImpossibleJumpsOnly() {
    pass(10);
    long now = LocationUtils.currentTimeMillis();
    // The first fix is returned but not kept, so lastLocation is still null after it.
    AMapLocation passed = gps(39.90, now);
    assertSame(passed, filter.filterLocation(passed));
    assertNull(filter.lastLocation);
    AMapLocation first = gps(39.9087, now);
    filter.filterLocation(first);
    // A jump of 0.1° in 2 s, about 11.1 km, is expected to be refused, which gives back first. The
    // near fix, about 1.11 km away in the same 2 s, passes.
    AMapLocation jump = gps(40.0087, now + 2000);
    assertSame(first, filter.filterLocation(jump));
    AMapLocation near = gps(39.9187, now + 2000);
    assertSame(near, filter.filterLocation(near));
    // This fix is 0.5813° from near, about 64.6 km, but it is dated 38 s later and is expected to
    // pass.
    AMapLocation late = gps(40.5, now + 40000);
    assertSame(late, filter.filterLocation(late));

    // After six more seconds of clock, a far fix dated before late is passed through but not kept,
    // so lastLocation stays late.
    pass(6);
    AMapLocation afterGap = gps(10.0, now);
    assertSame(afterGap, filter.filterLocation(afterGap));
    assertSame(late, filter.lastLocation);

    // When the held fix is from the network provider, with its location type left at the default,
    // even a jump to 45° is expected to pass.
    AMapLocation network = fix(new AMapLocation("network"), 39.9, 116.39, 30, now);
    filter.lastLocation = network;
    AMapLocation far = gps(45.0, now);
    assertSame(far, filter.filterLocation(far));
  }

  @Test
  public void holdsPoorAccuracyForThirtySeconds() {
    pass(31);
    a good = aps("network", 39.9087, 50, 5);
    assertSame(good, filter.filterApsLocation(good));
    a poor = aps("network", 39.9187, 400, 6);
    // Accuracy 400 against a held 50 gives back good. After 20 s more it still does, and only at
    // 31 s in all does the poor fix get through.
    assertSame(good, filter.filterApsLocation(poor));
    pass(20);
    assertSame(good, filter.filterApsLocation(aps("network", 39.9187, 400, 6)));
    pass(11);
    a persisted = aps("network", 39.9187, 400, 6);
    assertSame(persisted, filter.filterApsLocation(persisted));

    a better = aps("network", 39.9188, 40, 5);
    assertSame(better, filter.filterApsLocation(better));
    a gpsFix = aps("gps", 39.95, 900, 1);
    assertSame(gpsFix, filter.filterApsLocation(gpsFix));
  }

  @Test
  public void jitterKeepsTheFixUnlessAccuracyHalvesByOverThreeHundred() {
    pass(31);
    a coarse = aps("network", 39.9087, 700, 6);
    filter.filterApsLocation(coarse);
    a slightlyBetter = aps("network", 39.90875, 380, 6);
    // An accuracy of 380 improves on 700 by 320 but is not half of it, so coarse is kept. An
    // accuracy of 50 is under 350 and 650 better, so it passes.
    assertSame(coarse, filter.filterApsLocation(slightlyBetter));
    a muchBetter = aps("network", 39.90875, 50, 5);
    assertSame(muchBetter, filter.filterApsLocation(muchBetter));
    a otherFloor = aps("network", 39.90875, 50, 5);
    otherFloor.setFloor(3);
    otherFloor.setTime(otherFloor.getTime() + 1);
    assertSame(otherFloor, filter.filterApsLocation(otherFloor));
  }

  @Test
  public void locationTypeInsideAndOutsideTheWindow() {
    filter.defaultLocationType = 5;
    a recent = aps("network", 39.9, 30, 6);
    // A fresh type-6 fix comes back as 4, and type 1 stays as it is. Past 31 s, or with correction
    // off, defaultLocationType 5 is expected.
    assertEquals(4, filter.applyLocationType(recent).getLocationType());
    a kept = aps("network", 39.9, 30, 1);
    assertEquals(1, filter.applyLocationType(kept).getLocationType());
    a old = aps("network", 39.9, 30, 6);
    pass(31);
    assertEquals(5, filter.applyLocationType(old).getLocationType());
    filter.setCorrectionEnabled(false);
    assertEquals(5, filter.applyLocationType(aps("network", 39.9, 30, 6)).getLocationType());
  }

  @Test
  public void resetForgetsHeldFixesButKeepsSettings() {
    filter.filterLocation(gps(39.9, LocationUtils.currentTimeMillis()));
    filter.filterLocation(gps(39.9, LocationUtils.currentTimeMillis()));
    filter.filterApsLocation(aps("network", 39.9, 30, 5));
    filter.setCorrectionEnabled(false);
    // reset clears the held fixes and their time but leaves correctionEnabled as it was set.
    filter.reset();
    assertNull(filter.lastLocation);
    assertNull(filter.lastApsLocation);
    assertEquals(0, filter.lastLocationTime);
    assertEquals(false, filter.correctionEnabled);
  }
}
