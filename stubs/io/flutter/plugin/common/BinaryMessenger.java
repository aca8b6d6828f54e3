// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served here): channels register
// their handlers under their names, and calls to the Dart side go out through send. Values pass as plain
// Java objects (no codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** handler is a MethodChannel.MethodCallHandler or an EventChannel.StreamHandler, or null to remove. */
  void setMessageHandler(String channel, Object handler);

  void send(String channel, String method, Object arguments);
}
