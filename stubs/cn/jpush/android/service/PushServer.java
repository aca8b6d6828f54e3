// Stand-in for the JPush push server (not served here): sends a custom message or a notification to this
// phone. A notification is shown in the tray and reported to the app's receiver as arrived; tapping it
// reports it as opened.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import java.util.concurrent.atomic.AtomicInteger;

public final class PushServer {
  private static final AtomicInteger nextId = new AtomicInteger(1);

  /** Messages are not delivered while push is stopped, as the service holds them back. */
  public static void sendMessage(Context context, String title, String message, String extrasJson) {
    if (JPushInterface.isPushStopped(context)) {
      return;
    }
    CustomMessage custom = new CustomMessage();
    custom.messageId = "m" + nextId.getAndIncrement();
    custom.title = title;
    custom.message = message;
    custom.extra = extrasJson;
    JPushInterface.deliver(context, "custom", custom);
  }

  public static void sendNotification(Context context, String title, String content, String extrasJson) {
    if (JPushInterface.isPushStopped(context)) {
      return;
    }
    NotificationMessage notification = new NotificationMessage();
    int id = nextId.getAndIncrement();
    notification.msgId = "m" + id;
    notification.notificationId = id;
    notification.notificationTitle = title;
    notification.notificationContent = content;
    notification.notificationExtras = extrasJson;
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.createNotificationChannel(new NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT));
    PendingIntent opened = PendingIntent.getBroadcast(context, id,
        JPushInterface.receiverIntent(context, "opened", notification), PendingIntent.FLAG_IMMUTABLE);
    manager.notify(id, new Notification.Builder(context, "jpush").setContentTitle(title).setContentText(content)
        .setSmallIcon(android.R.drawable.ic_dialog_info).setAutoCancel(true).setContentIntent(opened).build());
    JPushInterface.deliver(context, "arrived", notification);
  }
}
