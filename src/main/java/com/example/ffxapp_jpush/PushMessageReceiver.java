/*
 * Turns the push SDK's callbacks into maps for PushEventDispatcher. Alias, tag and tag-check
 * outcomes each build a small map and pass it to postResult, which posts it with the SDK's error
 * code under whatever operation type the dispatcher hands back for the message's sequence. Custom
 * messages, notification arrivals and notification opens each become a payload map marked with
 * platform "android". All of these payloads get their extras from the same JSON parser, extras.
 */
package com.example.ffxapp_jpush;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import push.bridge.PushEventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the push SDK's outcomes and messages to PushEventDispatcher. Alias and tag outcomes are matched
 * to the pending operation by their sequence number; one with no pending operation is dropped.
 */
public final class PushMessageReceiver extends JPushMessageReceiver {
  @Override
  public void onAliasOperatorResult(Context context, JPushMessage message) {
    Map<String, Object> data = new HashMap<>();
    data.put("alias", message.getAlias());
    postResult(message, data);
  }

  @Override
  public void onTagOperatorResult(Context context, JPushMessage message) {
    Map<String, Object> data = new HashMap<>();
    // The tags are copied into a new ArrayList, and null tags give an empty list, so "tags" always
    // holds a list.
    data.put("tags", message.getTags() != null ? new ArrayList<>(message.getTags()) : new ArrayList<>());
    postResult(message, data);
  }

  @Override
  public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    Map<String, Object> data = new HashMap<>();
    data.put("tag", message.getCheckTag());
    // "isBind" is the SDK's check state for the single tag stored under "tag".
    data.put("isBind", message.getTagCheckStateResult());
    postResult(message, data);
  }

  private void postResult(JPushMessage message, Map<String, Object> data) {
    // The type returned for this sequence names the posted result; on a null return nothing is
    // posted and the map is dropped.
    String type = PushEventDispatcher.INSTANCE.removePendingOperation(message.getSequence());
    if (type != null) {
      // The sequence is added only once a type is found, so the dispatcher receives it alongside
      // the error code.
      data.put("sequence", message.getSequence());
      PushEventDispatcher.INSTANCE.postOperationResult(type, message.getErrorCode(), data);
    }
  }

  @Override
  public void onMessage(Context context, CustomMessage message) {
    Map<String, Object> payload = new HashMap<>();
    payload.put("messageId", message.messageId);
    payload.put("title", message.title);
    payload.put("message", message.message);
    payload.put("extras", extras(message.extra));
    payload.put("platform", "android");
    PushEventDispatcher.INSTANCE.postCustomMessage(payload);
  }

  @Override
  public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    // Arrivals and opens share one builder and differ only in the "opened" flag, here false.
    PushEventDispatcher.INSTANCE.postMessage(payload(message, false));
  }

  @Override
  public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    PushEventDispatcher.INSTANCE.postNotificationOpened(payload(message, true));
  }

  private static Map<String, Object> payload(NotificationMessage message, boolean opened) {
    Map<String, Object> payload = new HashMap<>();
    payload.put("messageId", message.msgId);
    payload.put("title", message.notificationTitle);
    payload.put("alert", message.notificationContent);
    payload.put("extras", extras(message.notificationExtras));
    payload.put("opened", opened);
    payload.put("platform", "android");
    return payload;
  }

  /** The SDK's extras come as a JSON object text; anything else gives no extras. */
  private static Map<String, Object> extras(String json) {
    Map<String, Object> extras = new HashMap<>();
    try {
      // Null extras are parsed as "{}", so a missing extras string yields an empty map. Text such
      // as "{\"k\":1}" gives {k=1}.
      JSONObject object = new JSONObject(json == null ? "{}" : json);
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        extras.put(key, object.get(key));
      }
    } catch (JSONException e) {
      // Text that is not a JSON object, such as "[1]", ends up here, and the caller gets an empty
      // map instead of an exception.
      extras.clear();
    }
    return extras;
  }
}
