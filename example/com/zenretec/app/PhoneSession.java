/*
 * Plays both the Dart side of the Flutter engine and the person holding the phone, inside
 * Robolectric, and prints each reaction of the app as one line. Every action ends in settle().
 * settle runs the main looper, then drops finishing activities and prints started activities, a
 * newly shown dialog, and notifications that are new for their id. It also keeps the last started
 * activity intent and any permission request, which open() and answerPermission() later use and
 * clear. format and parse convert between plain Java values and JSON text, and sort map keys so
 * the output is stable.
 */
package com.zenretec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the Flutter engine's Dart side and the person at the phone, under Robolectric: launches
 * MainActivity (so the app's own code creates and attaches the plugins), sends method calls, listens
 * to event channels, taps views and links, and reports what the app does, one line each.
 */
public class PhoneSession {
  public final PrintStream out;
  public final Application app = RuntimeEnvironment.getApplication();
  public final MainActivity main;
  public final DartExecutor dart;
  /** The activities the session has opened, the front one last. */
  public final List<Activity> activities = new ArrayList<>();
  /**
   * Holds the controllers of activities launched by open(), so settle can take them through pause,
   * stop and destroy; main has no entry here.
   */
  private final Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new HashMap<>();
  /**
   * Holds the latest activity intent seen by settle that is not a permission request; open()
   * launches it and then clears it.
   */
  public Intent lastStarted;
  /**
   * Holds the pending request-permissions intent; answerPermission answers it and then clears it.
   */
  public Intent permissionRequest;
  /**
   * The dialog settle last reported; together with dialogOwner it lets frontDialog hide that
   * dialog while a different activity is in front.
   */
  private Dialog lastDialog;
  private Activity dialogOwner;
  /**
   * Notification objects by id as of the last settle, so only new or replaced notifications are
   * printed.
   */
  private final Map<Integer, Notification> shownNotifications = new HashMap<>();

  public PhoneSession(PrintStream out) {
    this.out = out;
    // setup() takes the activity through create, start and resume, so the app's own plugin setup
    // has run before the engine's executor is read.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    activities.add(main);
    dart = main.getFlutterEngine().getDartExecutor();
    // Calls the app sends toward Dart are printed, not answered.
    dart.dart = (channel, method, arguments) -> out.println("dart " + channel + " " + method + " " + format(arguments));
  }

  /** A reply to one method call, as the Dart side sees it. */
  public final class Reply implements MethodChannel.Result {
    public final String channel;
    public final String method;
    public String kind;
    public Object value;
    public String code;
    public String message;

    Reply(String channel, String method) {
      this.channel = channel;
      this.method = method;
    }

    @Override
    public void success(Object result) {
      answer("success", result, null, null);
      out.println("< " + channel + " " + method + " success " + format(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      answer("error", errorDetails, errorCode, errorMessage);
      out.println("< " + channel + " " + method + " error " + errorCode + " " + errorMessage + " " + format(errorDetails));
    }

    @Override
    public void notImplemented() {
      answer("notImplemented", null, null, null);
      out.println("< " + channel + " " + method + " notImplemented");
    }

    /**
     * A Result may be answered only once: a second success, error or notImplemented throws here,
     * before anything is printed.
     */
    private void answer(String kind, Object value, String code, String message) {
      if (this.kind != null) {
        throw new IllegalStateException("Reply already submitted: " + channel + " " + method);
      }
      this.kind = kind;
      this.value = value;
      this.code = code;
      this.message = message;
    }
  }

  /** The events that arrived on one event channel. */
  public final class Events implements EventChannel.EventSink {
    public final String channel;
    public final List<Object> values = new ArrayList<>();

    Events(String channel) {
      this.channel = channel;
    }

    @Override
    public void success(Object event) {
      // Only successful events are kept in values; errors and end of stream are only printed.
      values.add(event);
      out.println("event " + channel + " " + format(event));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      out.println("event " + channel + " error " + errorCode + " " + errorMessage);
    }

    @Override
    public void endOfStream() {
      out.println("event " + channel + " end");
    }
  }

  public Reply call(String channel, String method, Object arguments) {
    Reply reply = new Reply(channel, method);
    // kind stays null until the handler answers, so a reply answered later is still empty when
    // call returns.
    dart.invoke(channel, method, arguments, reply);
    settle();
    return reply;
  }

  public Events listen(String channel) {
    Events events = new Events(channel);
    // Listens with null arguments; a false result is printed and the session goes on.
    if (!dart.listen(channel, null, events)) {
      out.println("no stream handler on " + channel);
    }
    settle();
    return events;
  }

  public Activity front() {
    // main is added first and settle never removes it, so the list is never empty.
    return activities.get(activities.size() - 1);
  }

  /** The shown dialog, if any; else null. */
  public Dialog frontDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A dialog other than the last reported one counts as in front. The last reported one counts
    // only while the activity that was in front when it appeared is still in front, so a dialog
    // over main is hidden after open() and shown again once back returns to main.
    boolean ownerInFront = dialog != lastDialog || dialogOwner == front();
    return dialog != null && dialog.isShowing() && ownerInFront ? dialog : null;
  }

  public View frontWindow() {
    Dialog dialog = frontDialog();
    return dialog != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
  }

  public void click(String idName) {
    // getIdentifier returns 0 for an unknown name; the lookup is then skipped and the name
    // reported.
    int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
    View view = id == 0 ? null : frontWindow().findViewById(id);
    if (view == null) {
      out.println("no view " + idName);
      return;
    }
    view.performClick();
    settle();
  }

  public void link(String text) {
    // Walks the front window breadth-first and clicks the first clickable span whose covered text
    // equals text exactly.
    for (View view : views(frontWindow())) {
      if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
        Spanned spanned = (Spanned) ((TextView) view).getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
          String label = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
          if (label.equals(text)) {
            span.onClick(view);
            settle();
            return;
          }
        }
      }
    }
    out.println("no link " + text);
  }

  /** The shown TextViews and Buttons of the front window, as "ID: text". */
  public List<String> screen() {
    List<String> lines = new ArrayList<>();
    for (View view : views(frontWindow())) {
      if (view instanceof TextView && view.isShown()) {
        // A view without an id shows as "-"; newlines are escaped so each view stays on one output
        // line.
        String id = view.getId() == View.NO_ID ? "-" : app.getResources().getResourceEntryName(view.getId());
        lines.add(id + ": " + ((TextView) view).getText().toString().replace("\n", "\\n"));
      }
    }
    return lines;
  }

  /** Launches the activity the app last asked for and makes it the front one. */
  public Activity open() {
    if (lastStarted == null || lastStarted.getComponent() == null) {
      out.println("nothing to open");
      return null;
    }
    try {
      // The class is loaded by the name in the intent's component; asSubclass throws if it is not
      // an Activity.
      Class<? extends Activity> type = Class.forName(lastStarted.getComponent().getClassName()).asSubclass(Activity.class);
      // Built with the started intent, so the new activity sees its extras.
      org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, lastStarted).setup();
      Activity activity = controller.get();
      controllers.put(activity, controller);
      activities.add(activity);
      // Cleared so the same intent is not opened twice.
      lastStarted = null;
      settle();
      return activity;
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  public void back() {
    Activity activity = front();
    // If this finishes the activity, the settle below removes it from the list and destroys it.
    activity.onBackPressed();
    settle();
  }

  public WebView webView() {
    for (View view : views(front().getWindow().getDecorView())) {
      if (view instanceof WebView) {
        return (WebView) view;
      }
    }
    throw new IllegalStateException("no WebView in " + front().getClass().getName());
  }

  /** The page goes to url: the WebViewClient sees the navigation, the page start and finish. */
  public void navigate(String url) {
    WebView view = webView();
    android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
    WebResourceRequest request = new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return new TreeMap<>(); }
    };
    // When the client overrides the load, nothing is loaded and no page events fire.
    if (client != null && client.shouldOverrideUrlLoading(view, request)) {
      settle();
      return;
    }
    // Before the first navigation, the URL the activity loaded itself goes into history first, so
    // going back can return to it.
    if (view.copyBackForwardList().getSize() == 0 && shadowOf(view).getLastLoadedUrl() != null) {
      shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
    }
    view.loadUrl(url);
    shadowOf(view).pushEntryToHistory(url);
    if (client != null) {
      client.onPageStarted(view, url, null);
      client.onPageFinished(view, url);
    }
    settle();
  }

  @SuppressWarnings("deprecation")
  public void webError() {
    WebView view = webView();
    // Reports a failed load to the page's WebViewClient through the deprecated onReceivedError
    // overload, for the URL currently shown.
    shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", view.getUrl());
    settle();
  }

  public void webTitle(String title) {
    WebView view = webView();
    shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
    settle();
  }

  public void idle(long millis) {
    // Moves the main looper's clock forward by millis, so delayed messages due by then run; 0 runs
    // only what is already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    settle();
  }

  public NotificationManager notificationManager() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public void notificationsEnabled(boolean enabled) {
    shadowOf(notificationManager()).setNotificationsEnabled(enabled);
  }

  /** The phone reports this fix from the provider (gps or network). */
  public void location(String provider, double latitude, double longitude, float accuracy) {
    android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    android.location.Location fix = new android.location.Location(provider);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setAccuracy(accuracy);
    fix.setTime(System.currentTimeMillis());
    // The provider is turned on and the fix stored as its last known location.
    shadowOf(manager).setProviderEnabled(provider, true);
    shadowOf(manager).setLastKnownLocation(provider, fix);
    settle();
  }

  /** Answers the pending runtime permission request, as the system's prompt does. */
  public void answerPermission(boolean grant) {
    if (permissionRequest == null) {
      out.println("no permission request");
      return;
    }
    String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    // Each requested permission gets the same answer.
    int[] results = new int[names.length];
    java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    if (grant) {
      shadowOf(app).grantPermissions(names);
      // A grant also turns notifications on in the shadow NotificationManager.
      notificationsEnabled(true);
    }
    Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
    // The answer goes to the front activity through its activity-result path, paired with the
    // original request intent.
    shadowOf(front()).receiveResult(permissionRequest, Activity.RESULT_OK, answer);
    permissionRequest = null;
    settle();
  }

  /** Taps the posted notification whose id, or whose messageId extra, is id. */
  public void tapNotification(String id) throws Exception {
    for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
      PendingIntent tap = posted.getNotification().contentIntent;
      Intent saved = shadowOf(tap).getSavedIntent();
      // Matches either the numeric notification id or the messageId extra of the intent the tap
      // would send.
      if (String.valueOf(posted.getId()).equals(id) || id.equals(saved.getStringExtra("messageId"))) {
        tap.send();
        // Auto-cancel notifications are removed here, since sending the PendingIntent alone does
        // not remove them.
        if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
          notificationManager().cancel(posted.getTag(), posted.getId());
        }
        settle();
        return;
      }
    }
    out.println("no notification " + id);
  }

  /** Runs what is due on the main looper, then reports started activities, shown dialogs and notifications. */
  public void settle() {
    shadowOf(Looper.getMainLooper()).idle();
    // Iterates over a copy because finishing activities are removed from the list.
    for (Activity activity : new ArrayList<>(activities)) {
      if (activity != main && activity.isFinishing()) {
        activities.remove(activity);
        // The second idle runs whatever the lifecycle callbacks posted.
        controllers.remove(activity).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
      }
    }
    Intent intent;
    // Drains every intent started since the last settle; permission requests are kept apart from
    // activities to open, and only the latest of each kind is kept.
    while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
      if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
        permissionRequest = intent;
      } else {
        lastStarted = intent;
      }
      out.println("started " + describe(intent));
    }
    Dialog dialog = frontDialog();
    if (dialog != null && dialog != lastDialog) {
      out.println("dialog " + dialog.getClass().getName());
      lastDialog = dialog;
      dialogOwner = front();
    }
    Map<Integer, Notification> now = new HashMap<>();
    for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
      Notification notification = posted.getNotification();
      now.put(posted.getId(), notification);
      // Compares by identity: a notification is printed when its id is new or was posted again
      // with a different Notification object.
      if (shownNotifications.get(posted.getId()) != notification) {
        out.println("notification " + posted.getId() + " " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
            + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
      }
    }
    // Replaced rather than merged, so a cancelled id is forgotten and prints again if it is posted
    // again.
    shownNotifications.clear();
    shownNotifications.putAll(now);
  }

  public static String describe(Intent intent) {
    StringBuilder text = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
    if (intent.getData() != null) {
      text.append(' ').append(intent.getData());
    }
    Map<String, Object> extras = new TreeMap<>();
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        // A nested bundle prints as "Bundle", and an object array becomes a list so format prints
        // its items.
        extras.put(key, value instanceof Bundle ? "Bundle" : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : value);
      }
    }
    return text.append(' ').append(format(extras)).toString();
  }

  public static List<View> views(View root) {
    List<View> all = new ArrayList<>();
    all.add(root);
    // all grows while it is walked, so views come breadth-first: the root, then its children, then
    // their children.
    for (int i = 0; i < all.size(); i++) {
      if (all.get(i) instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) all.get(i);
        for (int j = 0; j < group.getChildCount(); j++) {
          all.add(group.getChildAt(j));
        }
      }
    }
    return all;
  }

  /** Strings as they are; maps and lists as JSON. */
  public static String format(Object value) {
    return value instanceof String ? (String) value : json(value);
  }

  private static String json(Object value) {
    if (value instanceof Map) {
      StringBuilder text = new StringBuilder("{");
      // Copying into a TreeMap sorts the keys, so equal maps print the same; keys of mixed types
      // that cannot be compared make the copy throw.
      for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>((Map<?, ?>) value).entrySet()) {
        text.append(text.length() > 1 ? "," : "").append(quote(String.valueOf(entry.getKey()))).append(':').append(json(entry.getValue()));
      }
      return text.append('}').toString();
    }
    if (value instanceof Iterable) {
      StringBuilder text = new StringBuilder("[");
      for (Object item : (Iterable<?>) value) {
        text.append(text.length() > 1 ? "," : "").append(json(item));
      }
      return text.append(']').toString();
    }
    // Numbers, booleans and null fall through to String.valueOf, so null prints as null.
    return value instanceof String ? quote((String) value) : String.valueOf(value);
  }

  private static String quote(String text) {
    StringBuilder quoted = new StringBuilder("\"");
    for (char c : text.toCharArray()) {
      if (c == '"' || c == '\\') {
        quoted.append('\\').append(c);
      } else if (c < ' ') {
        quoted.append(String.format("\\u%04x", (int) c));
      } else {
        quoted.append(c);
      }
    }
    return quoted.append('"').toString();
  }

  /** A JSON text as plain Java values: whole numbers Integer (or Long), decimals Double, arrays List, objects Map. */
  public static Object parse(String text) throws Exception {
    // Reads only the first JSON value in text.
    return plain(new org.json.JSONTokener(text).nextValue());
  }

  private static Object plain(Object value) throws Exception {
    if (value instanceof JSONObject) {
      // A LinkedHashMap keeps the keys in the order the JSONObject yields them.
      Map<String, Object> map = new java.util.LinkedHashMap<>();
      for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, plain(((JSONObject) value).get(key)));
      }
      return map;
    }
    if (value instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) value).length(); i++) {
        list.add(plain(((JSONArray) value).get(i)));
      }
      return list;
    }
    // JSONObject.NULL becomes Java null, so a JSON null reads as null.
    return value == JSONObject.NULL ? null : value;
  }
}
