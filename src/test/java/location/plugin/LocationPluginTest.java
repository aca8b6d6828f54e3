/*
 * Drives the location plugin's channel through a PhoneSession and checks the replies and the
 * messages sent to Dart. Location calls need init with agreePrivacy, and a fix injected with
 * phone.location before getLocation. Streamed fixes are counted on toDart while phone.idle moves
 * time on. The place-search methods are checked against the session's place data, with no init
 * before them.
 */
package location.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenretec.app.PhoneSession;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {
  static final String CHANNEL = "ffxapp_location";
  PhoneSession phone;
  final List<String> toDart = new ArrayList<>();

  @Before
  public void launch() {
    // Printing goes to a null stream, and every call the plugin makes to Dart is logged into
    // toDart as "method arguments".
    phone = new PhoneSession(new PrintStream(OutputStream.nullOutputStream()));
    phone.dart.dart = (channel, method, arguments) -> toDart.add(method + " " + arguments);
  }

  /**
   * Keys sit at even indexes, each followed by its value; an odd count reads past the end of
   * pairs.
   */
  static Map<String, Object> args(Object... pairs) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      map.put((String) pairs[i], pairs[i + 1]);
    }
    return map;
  }

  PhoneSession.Reply call(String method, Object... pairs) {
    return phone.call(CHANNEL, method, args(pairs));
  }

  /**
   * Fails with the code and message when the reply is not a success; otherwise it parses the
   * value, which is JSON text.
   */
  JSONObject json(String method, Object... pairs) throws Exception {
    PhoneSession.Reply reply = call(method, pairs);
    assertEquals(reply.code + " " + reply.message, "success", reply.kind);
    return new JSONObject((String) reply.value);
  }

  List<String> names(JSONObject result) throws Exception {
    List<String> names = new ArrayList<>();
    JSONArray pois = result.getJSONArray("pois");
    for (int i = 0; i < pois.length(); i++) {
      names.add(pois.getJSONObject(i).getString("name"));
    }
    return names;
  }

  @Test
  public void oneFixAndStreamedFixesUntilStopped() throws Exception {
    assertEquals(true, call("init", "agreePrivacy", true).value);
    phone.location("gps", 39.9087, 116.3975, 8);
    JSONObject fix = json("getLocation", "isHighAccuracy", true);
    assertEquals(39.9087, fix.getDouble("latitude"), 1e-9);
    assertEquals(1, fix.getInt("locationType"));
    // At a 1000 ms interval the count is 4 after 3000 ms idle and 6 after 2000 ms more. It then
    // stays at 6 through 3000 ms after stopLocation.
    assertEquals(true, call("startLocation", "interval", 1000).value);
    phone.idle(3000);
    assertEquals(4, toDart.size());
    assertTrue(toDart.get(0).startsWith("onLocationChanged {"));
    assertEquals("success", call("getLocation").kind);
    phone.idle(2000);
    assertEquals(6, toDart.size());
    assertEquals(true, call("stopLocation").value);
    phone.idle(3000);
    assertEquals(6, toDart.size());
    assertEquals(true, call("isLocationServiceEnabled").value);
  }

  @Test
  public void locationRulesBeforeAndAfterInit() {
    // Without agreePrivacy, init is refused, and each location call before a successful init
    // answers NOT_INITIALIZED.
    assertEquals("PRIVACY_NOT_AGREED", call("init").code);
    assertEquals("NOT_INITIALIZED", call("getLocation").code);
    assertEquals("NOT_INITIALIZED", call("startLocation").code);
    assertEquals("NOT_INITIALIZED", call("stopLocation").code);
    call("init", "agreePrivacy", true, "apiKey", "key");
    // After init, stopLocation with nothing started gives false. getLocation with no fix gives
    // code "13", with errorCode 13 in its value map. destroy returns the plugin to the
    // uninitialized state.
    assertEquals(false, call("stopLocation").value);
    PhoneSession.Reply failed = call("getLocation");
    assertEquals("13", failed.code);
    assertEquals(13, ((Map<?, ?>) failed.value).get("errorCode"));
    phone.location("network", 31.2304, 121.4737, 30);
    assertEquals("success", call("getLocation", "isHighAccuracy", true).kind);
    assertEquals(true, call("destroy").value);
    assertEquals("NOT_INITIALIZED", call("getLocation").code);
  }

  @Test
  public void tipsAndSearchesFromThePlaceData() throws Exception {
    JSONObject tips = json("getInputTips", "keyword", "星巴克", "city", "上海", "cityLimit", true);
    assertEquals(1, tips.getInt("count"));
    assertEquals("上海市静安区", tips.getJSONArray("tips").getJSONObject(0).getString("district"));
    JSONObject near = json("getInputTips", "keyword", "星巴克", "latitude", 39.9, "longitude", 116.37);
    assertEquals("星巴克(西单店)", near.getJSONArray("tips").getJSONObject(0).getString("name"));

    // The first place within 2000 m is 353 m away. Page 2 of size 2 holds items 2 and 3 of the
    // full list. pageCount is the count over 2 rounded up; for example, 7 results give (7 + 1) / 2
    // = 4.
    JSONObject around = json("searchPOIAround", "latitude", 39.9087, "longitude", 116.3975, "radius", 2000);
    List<String> all = names(around);
    assertEquals("公共厕所(天安门东)", all.get(0));
    assertEquals(353, around.getJSONArray("pois").getJSONObject(0).getInt("distance"));
    JSONObject page2 = json("searchPOIAround", "latitude", 39.9087, "longitude", 116.3975, "radius", 2000, "page", 2, "pageSize", 2);
    assertEquals(all.subList(2, 4), names(page2));
    assertEquals((all.size() + 1) / 2, page2.getInt("pageCount"));
    // Pages are counted from 1, and pageCount stays the same from page to page. A 700 m radius
    // leaves just the two nearest places.
    JSONObject first = json("searchPOIAround", "latitude", 39.9087, "longitude", 116.3975, "radius", 50000, "pageSize", 5);
    JSONObject second = json("searchPOIAround", "latitude", 39.9087, "longitude", 116.3975, "radius", 50000, "pageSize", 5, "page", 2);
    assertEquals(1, first.getInt("currentPage"));
    assertEquals(2, second.getInt("currentPage"));
    assertEquals(first.getInt("pageCount"), second.getInt("pageCount"));
    assertEquals(Arrays.asList("公共厕所(天安门东)", "天安门广场"), names(json("searchPOIAround", "latitude", 39.9087, "longitude", 116.3975, "radius", 700)));

    // With cityLimit, the keyword search keeps to 上海; for 深圳 the result carries a suggestion
    // listing 3 cities.
    JSONObject byKeyword = json("searchPOIByKeyword", "keyword", "加油站", "city", "上海", "cityLimit", true);
    assertEquals(Arrays.asList("中国石化加油站(西藏中路站)"), names(byKeyword));
    JSONObject elsewhere = json("searchPOIByKeyword", "keyword", "加油站", "city", "深圳");
    assertEquals(3, elsewhere.getJSONObject("suggestion").getJSONArray("cities").length());

    // The id taken from one result finds the same place again; an unknown id gives POI_NOT_FOUND.
    String id = byKeyword.getJSONArray("pois").getJSONObject(0).getString("id");
    assertEquals("中国石化加油站(西藏中路站)", json("searchPOIById", "poiId", id).getJSONObject("poi").getString("name"));
    assertEquals("POI_NOT_FOUND", call("searchPOIById", "poiId", "B0XX").code);

    // A rectangle given by four [latitude, longitude] corners and filtered by type 050000. A point
    // holding a single number gives code 1901.
    List<List<Double>> shanghai = Arrays.asList(Arrays.asList(31.22, 121.46), Arrays.asList(31.24, 121.46),
        Arrays.asList(31.24, 121.49), Arrays.asList(31.22, 121.49));
    assertEquals(Arrays.asList("沈大成(南京东路店)"), names(json("searchPOIInPolygon", "polygonPoints", shanghai, "types", "050000")));
    assertEquals("1901", call("searchPOIInPolygon", "polygonPoints", Arrays.asList(Arrays.asList(31.22, 121.46), Arrays.asList(31.2))).code);
  }

  @Test
  public void routeSearchByType() throws Exception {
    Object[] route = {"startLatitude", 39.9075, "startLongitude", 116.35, "endLatitude", 39.9087, "endLongitude", 116.44};
    List<String> gas = names(json("searchPOIAlongRoute", route));
    assertEquals(Arrays.asList("中国石化加油站(复兴门站)", "中国石油加油站(建国门站)"), gas);
    // copyOf pads the arguments with two slots, filled as searchType and its value. Types 4 and 2
    // give other kinds of place, and 9 gives the same list as no searchType.
    Object[] toilets = Arrays.copyOf(route, 10);
    toilets[8] = "searchType";
    toilets[9] = 4;
    assertEquals(Arrays.asList("公共厕所(天安门东)"), names(json("searchPOIAlongRoute", toilets)));
    toilets[9] = 2;
    assertEquals(Arrays.asList("长安汽车维修中心"), names(json("searchPOIAlongRoute", toilets)));
    toilets[9] = 9;
    assertEquals(gas, names(json("searchPOIAlongRoute", toilets)));
  }

  @Test
  public void missingInputIsInvalid() {
    // Each of these calls lacks a required input or has an empty one, and each is expected to
    // answer INVALID_ARGUMENT.
    assertEquals("INVALID_ARGUMENT", call("getInputTips").code);
    assertEquals("INVALID_ARGUMENT", call("searchPOIByKeyword", "keyword", "").code);
    assertEquals("INVALID_ARGUMENT", call("searchPOIAround", "latitude", 39.9).code);
    assertEquals("INVALID_ARGUMENT", call("searchPOIAlongRoute", "startLatitude", 39.9, "startLongitude", 116.3).code);
    assertEquals("INVALID_ARGUMENT", call("searchPOIById").code);
    assertEquals("INVALID_ARGUMENT", call("searchPOIInPolygon", "polygonPoints", new ArrayList<>()).code);
  }
}
