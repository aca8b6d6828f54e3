package com.zenretec.app;

import android.app.Notification;
import android.os.Parcel;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import delegate.MapDelegate;
import delegate.OverlayHost;
import geometry.LatLngPoint;
import location.filter.LocationFilter;
import overlay.model.MarkerOptionsCreator;
import overlay.model.MarkerOverlay;
import push.bridge.NotificationBuilderFactory;
import push.bridge.PushNoOp;
import wrapper.MapMethodCall;
import wrapper.SqlMapBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses each library part once and prints what it computed.
 * mvn -B test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
  static AMapLocation gpsFix(double latitude, double longitude, long time) {
    AMapLocation fix = new AMapLocation("gps");
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(10);
    fix.setTime(time);
    fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
    return fix;
  }

  /** A map and an overlay host of the example's own, which tell what they are asked to do. */
  static final class PrintingMap implements MapDelegate, OverlayHost {
    final String name;

    PrintingMap(String name) {
      this.name = name;
    }

    @Override public void hideInfoWindow(String id) { System.out.println(name + " hideInfoWindow " + id); }
    @Override public void updateMarkerOptions(String id, MarkerOptions options) { System.out.println(name + " updateMarkerOptions " + id + " alpha " + options.l()); }
    @Override public void removeMarker(String id) { System.out.println(name + " removeMarker " + id); }
    @Override public boolean isInfoWindowShown(String id) { return true; }
    @Override public Object callOverlayMethod(String id, String method, Object[] data) { return Boolean.TRUE; }
    @Override public Projection getProjection() { return (x, y, out) -> { out.x = x / 1e6; out.y = y / 1e6; }; }
  }

  @Test
  public void run() {
    // LocationFilter: after two close gps fixes, one 2 s later and 11 km away is an impossible jump.
    LocationFilter filter = new LocationFilter();
    long now = System.currentTimeMillis();
    filter.filterLocation(gpsFix(39.9086, 116.3974, now - 1000));
    AMapLocation first = gpsFix(39.9087, 116.3975, now);
    filter.filterLocation(first);
    AMapLocation jump = gpsFix(40.0087, 116.3975, now + 2000);
    System.out.println("LocationFilter: jump of " + Math.round(jump.distanceTo(first)) + " m in 2 s "
        + (filter.filterLocation(jump) == first ? "rejected, previous fix kept" : "accepted"));

    // MarkerOptionsCreator: a marker written to a parcel and read back.
    MarkerOptions marker = new MarkerOptions();
    marker.K(new LatLng(39.9087, 116.3975));
    marker.S("天安门");
    marker.R("东长安街");
    marker.A(new BitmapDescriptor("pin", 48, 48));
    Parcel parcel = Parcel.obtain();
    marker.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    MarkerOptions read = new MarkerOptionsCreator().createFromParcel(parcel);
    parcel.recycle();
    System.out.println("MarkerOptionsCreator: read back " + read.w() + " / " + read.x() + " at " + read.s().a + "," + read.s().b
        + " with icon " + read.m().name);

    // MarkerOverlay: with an icon the host draws it; without one the map does.
    PrintingMap map = new PrintingMap("map");
    PrintingMap host = new PrintingMap("host");
    MarkerOverlay overlay = new MarkerOverlay(map, host, read, "m1");
    overlay.setAlpha(0.5f);
    read.icons.clear();
    overlay.setAlpha(0.8f);
    overlay.destroy();

    // MapMethodCall: a batch of map-based calls adds a result map and an error map.
    List<Object> batch = new ArrayList<>();
    Map<String, Object> query = new HashMap<>();
    query.put("method", "query");
    query.put("sql", "SELECT name FROM place WHERE city = ?");
    query.put("arguments", Arrays.asList("北京市"));
    MapMethodCall ok = new MapMethodCall(query, false);
    ok.success(Arrays.asList("天安门广场", "故宫博物院"));
    ok.addResultMap(batch);
    MapMethodCall failed = new MapMethodCall(query, false);
    failed.error("sqlite_error", "no such table: place", null);
    failed.addErrorMap(batch);
    System.out.println("MapMethodCall: batch " + PhoneSession.format(batch));

    // SqlMapBuilder: the call's statement as a map.
    System.out.println("SqlMapBuilder: " + PhoneSession.format(SqlMapBuilder.toSqlMap(ok)));

    // NotificationBuilderFactory: a builder on the given channel.
    Notification.Builder builder = NotificationBuilderFactory.createBuilder(RuntimeEnvironment.getApplication(), "ffxapp_local");
    System.out.println("NotificationBuilderFactory: channel " + builder.setContentTitle("Hi").build().getChannelId());
    PushNoOp.noOp();
  }
}
