// Stand-in for the JPush SDK (not served here): a custom (in-app) message pushed by the server.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
  public String messageId;
  public String title;
  public String message;
  /** The extras as a JSON object text. */
  public String extra;
}
