// Stand-in for the JPush SDK (not served here). It does the SDK's work on the phone: a registration id made
// at init, the stopped flag, the push time, the extended feature switches, and alias and tags kept per
// app; each alias/tag call answers the app's receiver later with its sequence number, as the service does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.JPushMessageReceiver;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class JPushInterface {
  /** The answer to an alias/tag call made before init: the phone is not registered. */
  public static final int ERROR_NOT_REGISTERED = 6022;

  private static boolean debugMode;

  private static SharedPreferences store(Context context) {
    return context.getApplicationContext().getSharedPreferences("jpush_sdk", Context.MODE_PRIVATE);
  }

  /**
   * In this stub the flag is only stored; the JPush SDK uses debug mode to turn on its debug
   * logging.
   */
  public static void setDebugMode(boolean enabled) {
    debugMode = enabled;
  }

  /**
   * This stub makes a random 19-character id at once, on the phone. The JPush SDK registers with
   * its server instead, and getRegistrationID can give an empty string until that is done.
   */
  public static void init(Context context) {
    SharedPreferences store = store(context);
    if (store.getString("registration_id", "").isEmpty()) {
      String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
      store.edit().putString("registration_id", id).apply();
    }
  }

  public static String getRegistrationID(Context context) {
    return store(context).getString("registration_id", "");
  }

  public static boolean isPushStopped(Context context) {
    return store(context).getBoolean("stopped", false);
  }

  /**
   * In this stub, stopping only sets a stored flag; the JPush SDK also stops its push service.
   */
  public static void stopPush(Context context) {
    store(context).edit().putBoolean("stopped", true).apply();
  }

  public static void resumePush(Context context) {
    store(context).edit().putBoolean("stopped", false).apply();
  }

  public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
    Set<String> days = new HashSet<>();
    for (Integer day : weekDays) {
      days.add(String.valueOf(day));
    }
    store(context).edit().putStringSet("push_days", days).putInt("push_start", startHour).putInt("push_end", endHour).apply();
  }

  public static void setSmartPushEnable(Context context, boolean enabled) { feature(context, "userGroupPush", enabled); }
  public static void setGeofenceEnable(Context context, boolean enabled) { feature(context, "geofencePush", enabled); }
  public static void setLinkMergeEnable(Context context, boolean enabled) { feature(context, "linkRegulator", enabled); }
  public static void setDataInsightsEnable(Context context, boolean enabled) { feature(context, "userInsight", enabled); }

  /** Keeps one of the SDK's switches, by its name, for this app. */
  public static void feature(Context context, String name, boolean enabled) {
    store(context).edit().putBoolean("feature_" + name, enabled).apply();
  }

  public static void setAlias(Context context, int sequence, String alias) {
    if (registered(context, "alias", sequence)) {
      store(context).edit().putString("alias", alias).apply();
      deliver(context, "alias", new JPushMessage(sequence, 0, alias, null, null, false));
    }
  }

  public static void deleteAlias(Context context, int sequence) {
    if (registered(context, "alias", sequence)) {
      store(context).edit().remove("alias").apply();
      deliver(context, "alias", new JPushMessage(sequence, 0, null, null, null, false));
    }
  }

  public static void getAlias(Context context, int sequence) {
    if (registered(context, "alias", sequence)) {
      deliver(context, "alias", new JPushMessage(sequence, 0, store(context).getString("alias", null), null, null, false));
    }
  }

  public static void addTags(Context context, int sequence, Set<String> tags) {
    Set<String> kept = tags(context);
    kept.addAll(tags);
    changeTags(context, sequence, kept);
  }

  public static void deleteTags(Context context, int sequence, Set<String> tags) {
    Set<String> kept = tags(context);
    kept.removeAll(tags);
    changeTags(context, sequence, kept);
  }

  public static void getAllTags(Context context, int sequence) {
    if (registered(context, "tags", sequence)) {
      deliver(context, "tags", new JPushMessage(sequence, 0, null, tags(context), null, false));
    }
  }

  public static void checkTagBindState(Context context, int sequence, String tag) {
    if (registered(context, "checkTag", sequence)) {
      deliver(context, "checkTag", new JPushMessage(sequence, 0, null, null, tag, tags(context).contains(tag)));
    }
  }

  private static void changeTags(Context context, int sequence, Set<String> tags) {
    if (registered(context, "tags", sequence)) {
      store(context).edit().putStringSet("tags", tags).apply();
      deliver(context, "tags", new JPushMessage(sequence, 0, null, tags, null, false));
    }
  }

  private static Set<String> tags(Context context) {
    return new TreeSet<>(store(context).getStringSet("tags", Collections.emptySet()));
  }

  /** Before init there is no registration: the call is answered with ERROR_NOT_REGISTERED. */
  private static boolean registered(Context context, String kind, int sequence) {
    if (!getRegistrationID(context).isEmpty()) {
      return true;
    }
    deliver(context, kind, new JPushMessage(sequence, ERROR_NOT_REGISTERED, null, null, null, false));
    return false;
  }

  /** Hands a result or message to the app's receiver, as a broadcast that arrives later. */
  public static void deliver(Context context, String kind, Serializable message) {
    context.sendBroadcast(receiverIntent(context, kind, message));
  }

  public static Intent receiverIntent(Context context, String kind, Serializable message) {
    return new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName())
        .putExtra(JPushMessageReceiver.EXTRA_KIND, kind).putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
  }
}
