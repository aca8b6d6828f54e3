// Stand-in for the engine's DartExecutor (the engine is not served here): the messenger between the
// plugins and the Dart side. The Dart side is played by whoever calls invoke/listen/cancel and sets dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
  /** Receives the calls that the app makes to the Dart side. */
  public interface DartSide {
    void onAppCall(String channel, String method, Object arguments);
  }

  public final Map<String, Object> handlers = new HashMap<>();
  public DartSide dart;

  @Override
  public void setMessageHandler(String channel, Object handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  @Override
  public void send(String channel, String method, Object arguments) {
    if (dart != null) {
      dart.onAppCall(channel, method, arguments);
    }
  }

  /** A method call from Dart; a channel with no handler answers notImplemented, as the engine does. */
  public void invoke(String channel, String method, Object arguments, MethodChannel.Result result) {
    Object handler = handlers.get(channel);
    if (handler instanceof MethodChannel.MethodCallHandler) {
      ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
    } else {
      result.notImplemented();
    }
  }

  /** Dart starts listening to an event channel; returns false when nothing serves that channel. */
  public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
    Object handler = handlers.get(channel);
    if (!(handler instanceof EventChannel.StreamHandler)) {
      return false;
    }
    ((EventChannel.StreamHandler) handler).onListen(arguments, sink);
    return true;
  }

  public void cancel(String channel, Object arguments) {
    Object handler = handlers.get(channel);
    if (handler instanceof EventChannel.StreamHandler) {
      ((EventChannel.StreamHandler) handler).onCancel(arguments);
    }
  }
}
