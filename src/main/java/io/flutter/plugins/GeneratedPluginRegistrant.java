package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file: the app's Flutter plugins, registered by the host activity.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.example.ffxapp_jpush.JpushPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ffxapp_jpush, com.example.ffxapp_jpush.JpushPlugin", e);
    }
  }
}
