/*
 * Registers four plugins with the given Flutter engine. Each plugin sits in its own try block, so
 * one that throws while being constructed or added is logged under TAG with its plugin name and
 * class, and the later ones are still registered.
 */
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
      // Plugins are added in the order of these blocks.
      flutterEngine.getPlugins().add(new com.example.ffxapp_jpush.JpushPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ffxapp_jpush, com.example.ffxapp_jpush.JpushPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new dorriro.plugin.DorriroPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ffxalbc, dorriro.plugin.DorriroPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new plugin.KeplerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ffxkpl, plugin.KeplerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new location.plugin.LocationPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin ffxapp_location, location.plugin.LocationPlugin", e);
    }
  }
}
