// Stand-in for the JPush SDK (not served here): a notification pushed by the server.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
  public String msgId;
  public int notificationId;
  public String notificationTitle;
  public String notificationContent;
  /** The extras as a JSON object text. */
  public String notificationExtras;
}
