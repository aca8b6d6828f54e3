// Stand-in for the JPush SDK (not served here): the data-collection switches, kept per app.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
  public static void enableAutoWakeup(Context context, boolean enabled) {
    store(context, "autoStart", enabled);
  }

  public static void enableAppTerminate(Context context, boolean enabled) {
    store(context, "appActiveTime", enabled);
  }

  private static void store(Context context, String name, boolean enabled) {
    context.getApplicationContext().getSharedPreferences("jpush_sdk", Context.MODE_PRIVATE)
        .edit().putBoolean("feature_" + name, enabled).apply();
  }
}
