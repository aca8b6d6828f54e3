/*
 * Forwards push events to Flutter through one EventChannel sink per event kind: connection state,
 * status, messages, custom messages, opened notifications and operation results. The set methods
 * store the sinks in static volatile fields. The post methods queue delivery on a main-looper
 * Handler, and the send methods then read the current sink and drop the event when none is set.
 * Numbered pending operations are tracked apart from the sinks in an insertion-ordered map.
 */
package push.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PushEventDispatcher {

    /**
     * The instance methods act on static state, so every caller shares the same sinks and pending
     * operations.
     */
    public static final PushEventDispatcher INSTANCE = new PushEventDispatcher();
    public static volatile EventChannel.EventSink messageSink;
    public static volatile EventChannel.EventSink notificationOpenedSink;
    public static volatile EventChannel.EventSink customMessageSink;
    public static volatile EventChannel.EventSink connectionSink;
    public static volatile EventChannel.EventSink statusSink;
    public static volatile EventChannel.EventSink operationResultSink;
    /**
     * Bound to the main looper, so sink calls made through the post methods run on the main
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each operation id to its type string; accessed only through the synchronized instance
     * methods.
     */
    public static final Map pendingOperations = new LinkedHashMap();
    public static int nextOperationId = 1000;

    public static final void sendConnected(boolean connected) {
        // The sink is read once into a local, so a concurrent set to null cannot slip in between
        // the check and the call.
        EventChannel.EventSink eventSink = connectionSink;
        if (eventSink != null) {
            eventSink.success(MapsKt.mapOf(TuplesKt.to("connected", connected)));
        }
    }

    public static final void sendCustomMessage(Map payload) {
        EventChannel.EventSink eventSink = customMessageSink;
        if (eventSink != null) {
            eventSink.success(payload);
        }
    }

    public static final void sendMessage(Map payload) {
        EventChannel.EventSink eventSink = messageSink;
        if (eventSink != null) {
            eventSink.success(payload);
        }
    }

    /**
     * Unlike the other send methods, it uses the sink captured by postNotificationOpened and does
     * not check it for null.
     */
    public static final void sendNotificationOpened(EventChannel.EventSink eventSink, Map payload) {
        Log.d("log_jpush", "Notification opened event sent to Flutter");
        eventSink.success(payload);
    }

    public static final void sendOperationResult(HashMap result) {
        EventChannel.EventSink eventSink = operationResultSink;
        if (eventSink != null) {
            eventSink.success(result);
        }
    }

    public static final void sendStatus(String status) {
        EventChannel.EventSink eventSink = statusSink;
        if (eventSink != null) {
            eventSink.success(MapsKt.mapOf(TuplesKt.to("status", status)));
        }
    }

    /**
     * Returns the new id, e.g. 1000 on the first call and 1001 on the next; the type stays stored
     * until that id is removed.
     */
    public final synchronized int addPendingOperation(String operationType) {
        int operationId = nextOperationId;
        nextOperationId = operationId + 1;
        pendingOperations.put(operationId, operationType);
        return operationId;
    }

    /**
     * Returns the stored type and forgets the id, or null when the id is unknown or already
     * removed.
     */
    public final synchronized String removePendingOperation(int operationId) {
        return (String) pendingOperations.remove(operationId);
    }

    public final void setConnectionSink(EventChannel.EventSink eventSink) {
        connectionSink = eventSink;
    }

    public final void setCustomMessageSink(EventChannel.EventSink eventSink) {
        customMessageSink = eventSink;
    }

    public final void setMessageSink(EventChannel.EventSink eventSink) {
        messageSink = eventSink;
    }

    public final void setNotificationOpenedSink(EventChannel.EventSink eventSink) {
        notificationOpenedSink = eventSink;
    }

    public final void setOperationResultSink(EventChannel.EventSink eventSink) {
        operationResultSink = eventSink;
    }

    public final void setStatusSink(EventChannel.EventSink eventSink) {
        statusSink = eventSink;
    }

    public final void postConnected(boolean connected) {
        // The sink is looked up when the posted task runs, not when this method is called.
        mainHandler.post(() -> sendConnected(connected));
    }

    public final void postCustomMessage(Map<String, Object> payload) {
        mainHandler.post(() -> sendCustomMessage(payload));
    }

    public final void postMessage(Map<String, Object> payload) {
        mainHandler.post(() -> sendMessage(payload));
    }

    public final void postNotificationOpened(Map<String, Object> payload) {
        Log.d("log_jpush", "Dispatching notification opened event");
        // Here the sink is captured before posting, so the event goes to the sink set at call
        // time; with none, it is only logged.
        EventChannel.EventSink eventSink = notificationOpenedSink;
        if (eventSink != null) {
            mainHandler.post(() -> sendNotificationOpened(eventSink, payload));
        } else {
            Log.d("log_jpush", "Warning: No notification opened sink available");
        }
    }

    public final void postOperationResult(String type, int code, Map<String, Object> args) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("code", code);
        // Entries in args are copied after type and code, so an args key named type or code
        // overrides them.
        event.putAll(args);
        mainHandler.post(() -> sendOperationResult(event));
    }

    public final void postStatus(String status) {
        mainHandler.post(() -> sendStatus(status));
    }
}
