// Stand-in for the Alibaba Baichuan sign-in SDK (not served here): the signed-in user's session.
package com.ali.auth.third.core.model;

public class Session {
  public String openId;
  public String nick;
  public String avatarUrl;
  public String openSid;
  public String topAccessToken;
  public String topAuthCode;
}
