/*
 * Bridges a Flutter app to native push handling on Android. When attached to an engine, it stores
 * the application context and a private preferences file, and registers itself as the static
 * instance. It then routes calls on the "ffxapp_jpush" method channel to a JPushFlutterPlugin
 * handler and opens six event channels, whose listen and cancel callbacks store or clear a sink
 * both here and in PushEventDispatcher. Activity callbacks keep the current activity binding and
 * its permission-result listener in step. requestAuthorization answers a result at once from the
 * notification state, or on Android 13 and later parks it in pendingResult while
 * onRequestPermissionsResult waits for the system prompt.
 */
package com.example.ffxapp_jpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import push.bridge.PushEventDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class JpushPlugin implements FlutterPlugin, ActivityAware, PluginRegistry.RequestPermissionsResultListener {

  /**
   * Written in onAttachedToEngine, so a second attached plugin replaces the first; volatile so a
   * read on another thread sees the latest write.
   */
  public static volatile JpushPlugin instance;

  /**
   * Holds getInstance, which throws instead of returning null when no plugin has attached.
   */
  public static final Companion Companion = new Companion(null);

  /**
   * Null until onAttachedToEngine; requestAuthorization and the pre-Android-13 permission path
   * throw UninitializedPropertyAccessException if it is read earlier.
   */
  public Context appContext;

  public MethodChannel methodChannel;

  /**
   * Each sink field is non-null only while Dart listens on the matching event stream, and the same
   * sink is mirrored into PushEventDispatcher.
   */
  public EventChannel.EventSink notificationReceivedSink;

  public EventChannel.EventSink notificationOpenedSink;

  public EventChannel.EventSink customMessageSink;

  public EventChannel.EventSink connectionSink;

  public EventChannel.EventSink authorizationSink;

  public EventChannel.EventSink operationResultSink;

  public SharedPreferences prefs;

  /**
   * Receives every call on methodChannel; it is built with the same context and preferences this
   * plugin keeps.
   */
  public JPushFlutterPlugin methodHandler;

  /**
   * Null while no activity is attached, in which case requestAuthorization can show no prompt and
   * answers "denied".
   */
  public ActivityPluginBinding activityBinding;

  /**
   * At most one authorization request is outstanding; it is set just before the prompt and cleared
   * once the result arrives.
   */
  public MethodChannel.Result pendingResult;

  public JpushPlugin() {
  }

  /**
   * Unlike getInstance, this returns null when no plugin is attached.
   */
  public static final JpushPlugin currentInstance() {
    return instance;
  }

  /**
   * Kotlin callers reach the companion's getInstance through this, as through a @JvmStatic member.
   */
  public static JpushPlugin getInstance() {
    return Companion.getInstance();
  }

  /**
   * Each static setter only stores the sink on the given plugin; the stream handlers pass null
   * from onCancel.
   */
  public static final void setAuthorizationSink(JpushPlugin plugin, EventChannel.EventSink sink) {
    plugin.authorizationSink = sink;
  }

  public static final void setConnectionSink(JpushPlugin plugin, EventChannel.EventSink sink) {
    plugin.connectionSink = sink;
  }

  public static final void setCustomMessageSink(JpushPlugin plugin, EventChannel.EventSink sink) {
    plugin.customMessageSink = sink;
  }

  public static final void setNotificationOpenedSink(JpushPlugin plugin, EventChannel.EventSink sink) {
    plugin.notificationOpenedSink = sink;
  }

  public static final void setNotificationReceivedSink(JpushPlugin plugin, EventChannel.EventSink sink) {
    plugin.notificationReceivedSink = sink;
  }

  public static final void setOperationResultSink(JpushPlugin plugin, EventChannel.EventSink sink) {
    plugin.operationResultSink = sink;
  }

  /**
   * Answers with "authorized" or "denied". A null result is allowed and simply gets no answer,
   * though the prompt may still be shown. For example, on Android 13 with notifications off and an
   * activity attached, the result is stored and answered later from onRequestPermissionsResult.
   */
  public final void requestAuthorization(MethodChannel.Result pendingResult) {
    Context context = appContext;
    if (context == null) {
      // Throws when the plugin has not yet been attached to an engine.
      Intrinsics.throwUninitializedPropertyAccessException("appContext");
    }
    // Read once up front; below Android 13 it is the whole answer.
    boolean notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
    // Before Android 13 no runtime permission exists, so report the current state
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      if (pendingResult != null) {
        String status = notificationsEnabled ? "authorized" : "denied";
        pendingResult.success(status);
      }
      return;
    }
    // Notifications already on means no prompt is needed.
    if (notificationsEnabled) {
      if (pendingResult != null) {
        pendingResult.success("authorized");
      }
      return;
    }
    // A prompt can only be shown from an activity.
    Activity activity = this.activityBinding != null ?
        this.activityBinding.getActivity() : null;
    if (activity == null) {
      if (pendingResult != null) {
        pendingResult.success("denied");
      }
      return;
    } else {
      // Only one request is tracked: a second call while the prompt is open is answered at once, as
      // Android itself cancels a second request, and the first keeps waiting for the prompt.
      if (this.pendingResult != null) {
        if (pendingResult != null) {
          pendingResult.success("denied");
        }
        return;
      }
      // Answered later in onRequestPermissionsResult
      this.pendingResult = pendingResult;
      // The request code must match the check in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 65296);
    }
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    this.activityBinding = binding;
    // Registers so permission results reach onRequestPermissionsResult; each detach path removes
    // it again.
    binding.addRequestPermissionsResultListener(this);
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
    Context applicationContext = flutterPluginBinding.getApplicationContext();
    this.appContext = applicationContext;
    // The same preferences object is handed to the method handler below.
    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("ffxapp_jpush_prefs", Context.MODE_PRIVATE);
    this.prefs = sharedPreferences;
    // Set before the channels exist, so getInstance works from any callback they trigger.
    this.instance = this;
    // The channel name must be identical on the Dart side for calls to arrive.
    this.methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ffxapp_jpush");
    this.methodHandler = new JPushFlutterPlugin(applicationContext, sharedPreferences);
    this.methodChannel.setMethodCallHandler(this.methodHandler);
    // Each of the six channels follows this pattern: onListen stores the sink in both places, and
    // onCancel clears both so no event is sent to a closed stream.
    new EventChannel(flutterPluginBinding.getBinaryMessenger(), "ffxapp_jpush/events/notification_received").setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        JpushPlugin.setNotificationReceivedSink(JpushPlugin.this, eventSink);
        PushEventDispatcher.INSTANCE.setMessageSink(eventSink);
      }

      @Override
      public void onCancel(Object arguments) {
        JpushPlugin.setNotificationReceivedSink(JpushPlugin.this, null);
        PushEventDispatcher.INSTANCE.setMessageSink(null);
      }
    });
    new EventChannel(flutterPluginBinding.getBinaryMessenger(), "ffxapp_jpush/events/operation_result").setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        JpushPlugin.setOperationResultSink(JpushPlugin.this, eventSink);
        PushEventDispatcher.INSTANCE.setOperationResultSink(eventSink);
      }

      @Override
      public void onCancel(Object arguments) {
        JpushPlugin.setOperationResultSink(JpushPlugin.this, null);
        PushEventDispatcher.INSTANCE.setOperationResultSink(null);
      }
    });
    new EventChannel(flutterPluginBinding.getBinaryMessenger(), "ffxapp_jpush/events/notification_opened").setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        JpushPlugin.setNotificationOpenedSink(JpushPlugin.this, eventSink);
        PushEventDispatcher.INSTANCE.setNotificationOpenedSink(eventSink);
      }

      @Override
      public void onCancel(Object arguments) {
        JpushPlugin.setNotificationOpenedSink(JpushPlugin.this, null);
        PushEventDispatcher.INSTANCE.setNotificationOpenedSink(null);
      }
    });
    new EventChannel(flutterPluginBinding.getBinaryMessenger(), "ffxapp_jpush/events/custom_message").setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        JpushPlugin.setCustomMessageSink(JpushPlugin.this, eventSink);
        PushEventDispatcher.INSTANCE.setCustomMessageSink(eventSink);
      }

      @Override
      public void onCancel(Object arguments) {
        JpushPlugin.setCustomMessageSink(JpushPlugin.this, null);
        PushEventDispatcher.INSTANCE.setCustomMessageSink(null);
      }
    });
    new EventChannel(flutterPluginBinding.getBinaryMessenger(), "ffxapp_jpush/events/connection_changed").setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        JpushPlugin.setConnectionSink(JpushPlugin.this, eventSink);
        PushEventDispatcher.INSTANCE.setConnectionSink(eventSink);
      }

      @Override
      public void onCancel(Object arguments) {
        JpushPlugin.setConnectionSink(JpushPlugin.this, null);
        PushEventDispatcher.INSTANCE.setConnectionSink(null);
      }
    });
    // This stream feeds the dispatcher's status sink, despite the different name.
    new EventChannel(flutterPluginBinding.getBinaryMessenger(), "ffxapp_jpush/events/authorization_changed").setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        JpushPlugin.setAuthorizationSink(JpushPlugin.this, eventSink);
        PushEventDispatcher.INSTANCE.setStatusSink(eventSink);
      }

      @Override
      public void onCancel(Object arguments) {
        JpushPlugin.setAuthorizationSink(JpushPlugin.this, null);
        PushEventDispatcher.INSTANCE.setStatusSink(null);
      }
    });
  }

  @Override
  public void onDetachedFromActivity() {
    ActivityPluginBinding activityPluginBinding = this.activityBinding;
    if (activityPluginBinding != null) {
      // Removed before dropping the binding so the departing activity stops calling back into this
      // plugin.
      activityPluginBinding.removeRequestPermissionsResultListener(this);
    }
    this.activityBinding = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    ActivityPluginBinding activityPluginBinding = this.activityBinding;
    if (activityPluginBinding != null) {
      activityPluginBinding.removeRequestPermissionsResultListener(this);
    }
    this.activityBinding = null;
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    MethodChannel channel = this.methodChannel;
    if (channel == null) {
      // Throws if the plugin was never attached to an engine.
      Intrinsics.throwUninitializedPropertyAccessException("methodChannel");
    }
    // Stops call delivery; instance and pendingResult are left unchanged here.
    channel.setMethodCallHandler(null);
    this.connectionSink = null;
    this.notificationOpenedSink = null;
    this.customMessageSink = null;
    this.notificationReceivedSink = null;
    this.authorizationSink = null;
    this.operationResultSink = null;
    // The dispatcher's sinks are this engine's streams too, so events stop going to them.
    PushEventDispatcher.INSTANCE.setMessageSink(null);
    PushEventDispatcher.INSTANCE.setNotificationOpenedSink(null);
    PushEventDispatcher.INSTANCE.setCustomMessageSink(null);
    PushEventDispatcher.INSTANCE.setConnectionSink(null);
    PushEventDispatcher.INSTANCE.setStatusSink(null);
    PushEventDispatcher.INSTANCE.setOperationResultSink(null);
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    this.activityBinding = binding;
    binding.addRequestPermissionsResultListener(this);
  }

  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Intrinsics.checkNotNullParameter(permissions, "permissions");
    Intrinsics.checkNotNullParameter(grantResults, "grantResults");
    boolean granted = false;
    if (requestCode != 65296) {
      return false;
    }
    String status;
    // Below Android 13 no permission was requested, so the current notification state is reported
    // instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // An empty array, as when the request is interrupted, counts as denied.
      if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        granted = true;
      }
      status = granted ? "authorized" : "denied";
    } else {
      Context context = this.appContext;
      if (context == null) {
        Intrinsics.throwUninitializedPropertyAccessException("appContext");
      }
      status = NotificationManagerCompat.from(context).areNotificationsEnabled() ? "authorized" : "denied";
    }
    // The stored result is answered once and then cleared so a later call can start a new request.
    MethodChannel.Result result = this.pendingResult;
    if (result != null) {
      result.success(status);
    }
    this.pendingResult = null;
    return true;
  }

  public static final class Companion {

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Throws UninitializedPropertyAccessException when no plugin is attached, so callers never
     * receive null.
     */
    public final JpushPlugin getInstance() {
      JpushPlugin jpushPlugin = JpushPlugin.currentInstance();
      if (jpushPlugin != null) {
        return jpushPlugin;
      }
      Intrinsics.throwUninitializedPropertyAccessException("instance");
      return null;
    }
  }
}
