// Stand-in for the JPush SDK (not served here): the data-collection switches, kept per app.
package cn.jiguang.api.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JCollectionAuth {
  public static void enableAutoWakeup(Context context, boolean enabled) {
    JPushInterface.feature(context, "autoStart", enabled);
  }

  public static void enableAppTerminate(Context context, boolean enabled) {
    JPushInterface.feature(context, "appActiveTime", enabled);
  }
}
