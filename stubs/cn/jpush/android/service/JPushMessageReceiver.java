// Stand-in for the JPush SDK (not served here): the base of the app's receiver. The SDK broadcasts each
// outcome and message to the receiver declared for RECEIVER_MESSAGE; this hands it to the callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
  public static final String ACTION = "cn.jpush.android.intent.RECEIVER_MESSAGE";
  public static final String EXTRA_KIND = "kind";
  public static final String EXTRA_MESSAGE = "message";

  @Override
  public final void onReceive(Context context, Intent intent) {
    Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
    // This stub hands only these six kinds to a callback and drops any other or missing kind. The
    // SDK's receiver also has callbacks such as onRegister and onConnected, which this stub never
    // calls.
    switch (String.valueOf(intent.getStringExtra(EXTRA_KIND))) {
      case "alias": onAliasOperatorResult(context, (JPushMessage) message); break;
      case "tags": onTagOperatorResult(context, (JPushMessage) message); break;
      case "checkTag": onCheckTagOperatorResult(context, (JPushMessage) message); break;
      case "custom": onMessage(context, (CustomMessage) message); break;
      case "arrived": onNotifyMessageArrived(context, (NotificationMessage) message); break;
      case "opened": onNotifyMessageOpened(context, (NotificationMessage) message); break;
      default: break;
    }
  }

  public void onAliasOperatorResult(Context context, JPushMessage message) { }
  public void onTagOperatorResult(Context context, JPushMessage message) { }
  public void onCheckTagOperatorResult(Context context, JPushMessage message) { }
  public void onMessage(Context context, CustomMessage message) { }
  public void onNotifyMessageArrived(Context context, NotificationMessage message) { }
  public void onNotifyMessageOpened(Context context, NotificationMessage message) { }
}
