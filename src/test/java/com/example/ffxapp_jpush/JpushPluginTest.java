/*
 * Robolectric tests for the push plugin's method channel and its event channels. Every test
 * listens to the operation_result stream, where alias, tag and push-enabled outcomes arrive as
 * maps in call order. These include the result of a setAlias made before initialize, which carries
 * code 6022. The tests also cover the permission prompts, push time checks, local notifications
 * that post when due and open through a bridge activity, and server pushes delivered to the
 * custom-message and notification streams.
 */
package com.example.ffxapp_jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushServer;

import com.zenretec.app.PhoneSession;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JpushPluginTest {
  static final String CHANNEL = "ffxapp_jpush";
  PhoneSession phone;
  PhoneSession.Events results;

  @Before
  public void launch() {
    phone = new PhoneSession(new PrintStream(OutputStream.nullOutputStream()));
    // Each test depends on this listener, which collects every operation result posted during that
    // test.
    results = phone.listen("ffxapp_jpush/events/operation_result");
  }

  /**
   * Keys are cast to String, and values can be of any type, such as lists, numbers or nested maps.
   */
  static Map<String, Object> args(Object... pairs) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      map.put((String) pairs[i], pairs[i + 1]);
    }
    return map;
  }

  /**
   * Fails the test unless the reply kind is "success", then returns only the value.
   */
  Object call(String method, Object... pairs) {
    PhoneSession.Reply reply = phone.call(CHANNEL, method, args(pairs));
    assertEquals("success", reply.kind);
    return reply.value;
  }

  /** The last operation result, less its sequence number. */
  String lastResult() {
    // The last event is copied, so removing "sequence" does not change the recorded events.
    Map<Object, Object> result = new HashMap<>((Map<?, ?>) results.values.get(results.values.size() - 1));
    // An Integer sequence is required. The only exception is a pushEnabled result: there remove
    // returns null, and the type check passes instead.
    assertTrue(result.remove("sequence") instanceof Integer || "pushEnabled".equals(result.get("type")));
    return PhoneSession.format(result);
  }

  @Test
  public void initializeConnectsAndReportsAuthorization() {
    PhoneSession.Events connection = phone.listen("ffxapp_jpush/events/connection_changed");
    PhoneSession.Events authorization = phone.listen("ffxapp_jpush/events/authorization_changed");
    assertEquals("Android 15", call("getPlatformVersion"));
    call("setDebugMode", "enabled", true);
    // The debug flag is persisted under "debug_mode" in the "ffxapp_jpush_prefs" preferences.
    assertTrue(phone.app.getSharedPreferences("ffxapp_jpush_prefs", Context.MODE_PRIVATE).getBoolean("debug_mode", false));
    assertNull(call("initialize", "requestPermissionOnInit", true));
    // Initializing emits exactly one connection event and one authorization event.
    assertEquals(Collections.singletonList(args("connected", true)), connection.values);
    assertEquals(Collections.singletonList(args("status", "authorized")), authorization.values);
  }

  @Test
  public void notificationPermissionPromptsWhenOff() {
    // Notifications are enabled at the start, so the request answers "authorized" without a
    // prompt.
    assertEquals("authorized", call("requestNotificationPermission"));
    phone.notificationsEnabled(false);
    PhoneSession.Reply reply = phone.call(CHANNEL, "requestNotificationPermission", null);
    // With notifications off, the reply stays pending until the permission prompt is answered.
    assertNull(reply.kind);
    phone.answerPermission(false);
    assertEquals("denied", reply.value);
    reply = phone.call(CHANNEL, "requestNotificationPermission", null);
    phone.answerPermission(true);
    assertEquals("authorized", reply.value);

    phone.notificationsEnabled(false);
    phone.main.getFlutterEngine().getPlugins().detachFromActivity();
    // With notifications off and no activity, the request answers "denied" right away instead of
    // prompting.
    assertEquals("denied", call("requestNotificationPermission"));
  }

  @Test
  public void aliasAndTagOutcomesArriveBySequence() {
    call("setAlias", "alias", "early");
    // A setAlias made before initialize still posts a result, which is the first event and carries
    // code 6022.
    assertEquals(6022, ((Map<?, ?>) results.values.get(0)).get("code"));
    call("initialize");
    assertNull(call("setAlias", "alias", "tom"));
    assertEquals("{\"alias\":\"tom\",\"code\":0,\"type\":\"setAlias\"}", lastResult());
    call("getAlias");
    assertEquals("tom", ((Map<?, ?>) results.values.get(2)).get("alias"));
    call("addTags", "tags", Arrays.asList("a", "b", "a"));
    // Duplicate tags collapse: [a, b, a] is reported as [a, b].
    assertEquals(Arrays.asList("a", "b"), ((Map<?, ?>) results.values.get(3)).get("tags"));
    call("removeTags", "tags", Collections.singletonList("a"));
    call("getAllTags");
    // After "a" is removed, getAllTags reports only [b].
    assertEquals("{\"code\":0,\"tags\":[\"b\"],\"type\":\"getAllTags\"}", lastResult());
    call("validTag", "tag", "a");
    assertEquals("{\"code\":0,\"isBind\":false,\"tag\":\"a\",\"type\":\"validTag\"}", lastResult());
    call("deleteAlias");
    // The results so far come from the early setAlias, setAlias, getAlias, addTags, removeTags,
    // getAllTags, validTag and deleteAlias, so index 7 is deleteAlias.
    assertEquals("deleteAlias", ((Map<?, ?>) results.values.get(7)).get("type"));

    call("setAlias", "alias", "");
    call("addTags", "tags", Collections.emptyList());
    call("removeTags");
    call("validTag");
    // An empty alias, an empty tag list, a missing tag list and a missing tag post no result, so
    // the count stays at 8.
    assertEquals(8, results.values.size());
  }

  @Test
  public void registrationAndPushSettings() {
    // There is no registration id until initialize has run.
    assertNull(call("getRegistrationId"));
    call("initialize");
    assertNotNull(call("getRegistrationId"));
    // The call returns true and posts a pushEnabled result with success and enabled set to false.
    assertEquals(true, call("setPushEnabled", "enabled", false));
    assertEquals("{\"code\":0,\"enabled\":false,\"success\":true,\"type\":\"pushEnabled\"}", lastResult());
    assertEquals(false, call("isPushEnabled"));
    // With no "enabled" argument, push is turned back on.
    call("setPushEnabled");
    assertEquals(true, call("isPushEnabled"));

    // Only the last of these four calls, with days [1, 6], startHour 8 and endHour 20, is
    // accepted; the other three return false.
    assertEquals(false, call("setPushTime", "days", Collections.emptyList()));
    assertEquals(false, call("setPushTime", "days", Arrays.asList(1), "startHour", 24));
    assertEquals(false, call("setPushTime", "days", Arrays.asList(1, 7)));
    assertEquals(true, call("setPushTime", "days", Arrays.asList(1, 6), "startHour", 8, "endHour", 20));

    assertNull(call("setExtendedFeatures", "features", args("geofencePush", true)));
    PhoneSession.Reply bad = phone.call(CHANNEL, "setExtendedFeatures", args("features", args("autoStart", "yes")));
    // A non-boolean feature value is answered with the error code EXTENDED_FEATURES_ERROR.
    assertEquals("EXTENDED_FEATURES_ERROR", bad.code);
    assertNull(call("setBadge"));
    assertNull(call("clearBadge"));
  }

  @Test
  public void localNotificationPostsWhenDueAndOpens() throws Exception {
    PhoneSession.Events received = phone.listen("ffxapp_jpush/events/notification_received");
    PhoneSession.Events opened = phone.listen("ffxapp_jpush/events/notification_opened");
    long fireTime = System.currentTimeMillis() + 5000;
    assertEquals("n1", call("addLocalNotification", "id", "n1", "title", "Hi", "body", "There", "fireTime", fireTime));
    // At 4000 ms of the 5000 ms delay nothing is posted, and one more second posts the
    // notification.
    phone.idle(4000);
    assertEquals(0, phone.notificationManager().getActiveNotifications().length);
    phone.idle(1000);
    assertEquals(1, phone.notificationManager().getActiveNotifications().length);
    assertEquals("{\"alert\":\"There\",\"extras\":{},\"messageId\":\"n1\",\"opened\":false,\"platform\":\"android\",\"title\":\"Hi\"}",
        PhoneSession.format(received.values.get(0)));

    phone.tapNotification("n1");
    // Tapping the notification starts JNotifyBridgeActivity. Opening that activity posts the
    // opened event and then starts MainActivity.
    assertEquals(JNotifyBridgeActivity.class.getName(), phone.lastStarted.getComponent().getClassName());
    phone.open();
    assertEquals(true, ((Map<?, ?>) opened.values.get(0)).get("opened"));
    assertEquals("n1", ((Map<?, ?>) opened.values.get(0)).get("messageId"));
    assertEquals("com.zenretec.app.MainActivity", phone.lastStarted.getComponent().getClassName());

    // A fire time of 1L << 40 ms after the epoch, which is 1,099,511,627,776, is already past, so
    // the notification posts on the next idle.
    call("addLocalNotification", "id", "n2", "title", "", "body", "b", "fireTime", 1L << 40);
    phone.idle(0);
    assertEquals(1, phone.notificationManager().getActiveNotifications().length);
    assertNull(call("removeLocalNotification", "id", "n2"));
    // Removing an unknown id also answers null without an error.
    assertNull(call("removeLocalNotification", "id", "unknown"));
    assertEquals(0, phone.notificationManager().getActiveNotifications().length);

    call("addLocalNotification", "id", "n3", "title", "Later", "fireTime", System.currentTimeMillis() + 5000);
    // Removing a notification before its fire time stops it from being posted, even after the
    // delay has passed.
    assertNull(call("removeLocalNotification", "id", "n3"));
    phone.idle(6000);
    assertEquals(0, phone.notificationManager().getActiveNotifications().length);
  }

  @Test
  public void serverPushesReachTheEventStreams() throws Exception {
    PhoneSession.Events custom = phone.listen("ffxapp_jpush/events/custom_message");
    PhoneSession.Events received = phone.listen("ffxapp_jpush/events/notification_received");
    PhoneSession.Events opened = phone.listen("ffxapp_jpush/events/notification_opened");
    PushServer.sendMessage(phone.app, "t", "m", "{\"k\":1}");
    PushServer.sendNotification(phone.app, "nt", "na", "{}");
    // settle delivers the server's custom message and notification to the receiver and on to the
    // streams.
    phone.settle();
    Map<?, ?> message = (Map<?, ?>) custom.values.get(0);
    assertEquals("m", message.get("message"));
    // The extras text "{\"k\":1}" arrives as the map {k=1}.
    assertEquals(args("k", 1), message.get("extras"));
    assertEquals("na", ((Map<?, ?>) received.values.get(0)).get("alert"));
    // The local notification's id, as a string, is the handle the session uses for tapping.
    phone.tapNotification(String.valueOf(phone.notificationManager().getActiveNotifications()[0].getId()));
    List<Object> openedValues = opened.values;
    assertEquals(true, ((Map<?, ?>) openedValues.get(0)).get("opened"));
  }
}
