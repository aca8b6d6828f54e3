/*
 * Checks the overlay models in two ways. Each Parcelable options model is written, read back by
 * its creator and written again to the same bytes. MarkerOverlay is run against Recorder objects
 * that log what reaches the map delegate and the overlay host. The marker tests pin down which
 * side an update goes to, where a position comes from and what equality needs.
 */
package overlay.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.TextOptions;

import delegate.MapDelegate;
import delegate.OverlayHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayModelTest {
  /** Writes value, reads it back with creator, and checks that the copy writes the same bytes. */
  static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
    // The read must end exactly at the data size, so a creator that reads fewer or more fields
    // than were written fails here. The second write catches any field read back into the wrong
    // place.
    Parcel parcel = Parcel.obtain();
    value.writeToParcel(parcel, 0);
    byte[] written = parcel.marshall();
    parcel.setDataPosition(0);
    T copy = creator.createFromParcel(parcel);
    assertEquals(parcel.dataSize(), parcel.dataPosition());
    Parcel again = Parcel.obtain();
    copy.writeToParcel(again, 0);
    assertArrayEquals(written, again.marshall());
    return copy;
  }

  /**
   * One shared icon, so each copy can be checked by its name.
   */
  static final BitmapDescriptor PIN = new BitmapDescriptor("pin", 48, 48);

  @Test
  public void creatorsReadWhatTheModelsWrite() {
    // Each call below fills a field that must survive roundTrip; the asserts then read one value
    // from each copy.
    MarkerOptions marker = new MarkerOptions();
    marker.K(new LatLng(39.9, 116.4));
    marker.S("title");
    marker.R("snippet");
    marker.d(0.2f, 0.7f);
    marker.O(3, 4);
    marker.M(true);
    marker.P(false);
    marker.l = "key";
    marker.U(2f);
    marker.c(45f);
    marker.L(0.5f);
    marker.Q(7, 8);
    marker.A(PIN);
    assertEquals("pin", roundTrip(marker, new MarkerOptionsCreator()).m().name);

    MyLocationStyle style = new MyLocationStyle();
    style.k(PIN);
    style.a(0.1f, 0.9f);
    style.l(4);
    style.i(5000L);
    style.o(false);
    assertFalse(roundTrip(style, new MyLocationStyleCreator()).showMyLocation);

    NavigateArrowOptions arrow = new NavigateArrowOptions();
    arrow.b(Arrays.asList(new LatLng(1, 2), new LatLng(3, 4)));
    arrow.g(false);
    arrow.d(true);
    arrow.i = "arrow";
    assertEquals("arrow", roundTrip(arrow, new NavigateArrowOptionsCreator()).i);

    assertEquals("天安门", roundTrip(new Poi("B0BJ00001", new LatLng(39.9, 116.4), "天安门"), new PoiCreator()).name);

    PolygonOptions polygon = new PolygonOptions();
    polygon.c(new LatLng(1, 1), new LatLng(1, 2), new LatLng(2, 2));
    polygon.d(Arrays.asList(new OverlayAttribute("kind", "zone")));
    polygon.h(PolygonOptions.LineJoinType.ROUND);
    polygon.i = "polygon";
    PolygonOptions polygonCopy = roundTrip(polygon, new PolygonOptionsCreator());
    assertEquals("zone", ((OverlayAttribute) polygonCopy.attributes.get(0)).value);
    assertEquals(PolygonOptions.LineJoinType.ROUND, polygonCopy.lineJoinType);
    assertEquals(PolygonOptions.LineJoinType.BEVEL, PolygonOptionsHelper.fromValue(9));

    TextOptions text = new TextOptions();
    text.a = "t1";
    text.f(new LatLng(39.9, 116.4));
    text.i("天安门");
    text.j(Typeface.defaultFromStyle(Typeface.BOLD));
    text.a(0xff112233, 0xff445566);
    text.h(new LatLng(5, 6));
    TextOptions textCopy = roundTrip(text, new TextOptionsCreator());
    assertEquals(Typeface.BOLD, textCopy.typeface.getStyle());
    assertEquals(5.0, ((LatLng) textCopy.object).a, 0);
  }

  /** Records the calls that reach it, as "who method id". */
  static final class Recorder implements MapDelegate, OverlayHost {
    final String name;
    /**
     * Shared by the two Recorders of a test, so the list shows the order of calls across map and
     * host.
     */
    final List<String> calls;
    /**
     * What isInfoWindowShown answers, and what callOverlayMethod answers for any method but
     * getPosition.
     */
    boolean infoWindowShown;

    Recorder(String name, List<String> calls) {
      this.name = name;
      this.calls = calls;
    }

    @Override public void hideInfoWindow(String id) { calls.add(name + " hideInfoWindow " + id); }
    @Override public void updateMarkerOptions(String id, MarkerOptions options) { calls.add(name + " update " + id); }
    @Override public void removeMarker(String id) { calls.add(name + " remove " + id); }
    /**
     * Answers without logging, so a direct check leaves no line in calls, while a check through
     * callOverlayMethod does.
     */
    @Override public boolean isInfoWindowShown(String id) { return infoWindowShown; }
    @Override public Object callOverlayMethod(String id, String method, Object[] data) {
      calls.add(name + " call " + method);
      return method.equals("getPosition") ? new LatLng(1, 2) : (Object) infoWindowShown;
    }
    /**
     * Divides both screen values by 10, so (1164, 399) projects to (116.4, 39.9).
     */
    @Override public Projection getProjection() { return (x, y, out) -> { out.x = x / 10.0; out.y = y / 10.0; }; }
  }

  @Test
  public void markerOverlayRoutesByIcon() {
    List<String> calls = new ArrayList<>();
    Recorder map = new Recorder("map", calls);
    Recorder host = new Recorder("host", calls);
    MarkerOptions options = new MarkerOptions();
    MarkerOverlay overlay = new MarkerOverlay(map, host, options, "m1");
    // With no icon yet, setZIndex goes to the map. Once setIcon adds one, later updates and the
    // removal in destroy go to the host.
    overlay.setZIndex(3f);
    overlay.setIcon(PIN);
    overlay.setFlat(true);
    // The host reports its info window as shown, so destroy hides it before removing; the check
    // itself is a direct call and is not logged.
    host.infoWindowShown = true;
    overlay.destroy();
    assertEquals(Arrays.asList("map update m1", "host update m1", "host update m1", "host hideInfoWindow m1", "host remove m1"), calls);
    assertTrue(overlay.removed);

    calls.clear();
    // With no icons, the same destroy goes to the map and asks through callOverlayMethod, which
    // shows up as "map call isInfoWindowShown".
    options.icons.clear();
    map.infoWindowShown = true;
    overlay.destroy();
    assertEquals(Arrays.asList("map call isInfoWindowShown", "map hideInfoWindow m1", "map remove m1"), calls);

    calls.clear();
    // Once mapRef is cleared, alpha is still kept on the overlay, callMapMethod gives null, and
    // nothing reaches either Recorder.
    overlay.mapRef.clear();
    overlay.setAlpha(0.3f);
    assertEquals(0.3f, overlay.getAlpha(), 0);
    assertEquals(null, overlay.callMapMethod("getPosition", null));
    assertTrue(calls.isEmpty());
  }

  @Test
  public void markerOverlayPositionSources() {
    Recorder map = new Recorder("map", new ArrayList<>());
    MarkerOptions options = new MarkerOptions();
    options.K(new LatLng(39.9, 116.4));
    MarkerOverlay overlay = new MarkerOverlay(map, map, options, "m1");
    // The position first comes from the options, then from the map's getPosition answer, LatLng(1,
    // 2), once useRemotePosition is set.
    assertEquals(39.9, overlay.getPosition().a, 0);
    overlay.useRemotePosition = true;
    assertEquals(1.0, overlay.getPosition().a, 0);
    // After N(true) and Q(1164, 399), the position goes through the Recorder's projection and
    // comes back as 39.9 and 116.4.
    options.N(true);
    options.Q(1164, 399);
    LatLng projected = overlay.getPosition();
    assertEquals(39.9, projected.a, 1e-9);
    assertEquals(116.4, projected.b, 1e-9);
    // With no options there is no position, yet the overlay still counts as visible.
    overlay.setOptions(null);
    assertEquals(null, overlay.getPosition());
    assertTrue(overlay.isVisible());
  }

  @Test
  public void equalityNeedsOptionsAndId() {
    MarkerOptions options = new MarkerOptions();
    // Options and id decide equality: the same options and id give equal overlays and hash codes,
    // and another id does not. With null options the overlay is expected to equal none, itself
    // included.
    MarkerOverlay a = new MarkerOverlay(null, null, options, "m1");
    MarkerOverlay b = new MarkerOverlay(null, null, options, "m1");
    MarkerOverlay other = new MarkerOverlay(null, null, options, "m2");
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    assertNotEquals(a, other);
    MarkerOverlay bare = new MarkerOverlay(null, null, null, "m1");
    assertNotEquals(bare, bare);
    assertNotEquals(bare, a);
  }
}
