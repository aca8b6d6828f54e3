// Stand-in for the Alibaba Baichuan sign-in service (not rebuilt here): its login page signs a stand-in
// account in, and the session is kept until logout. Answers come later on the main thread.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

import java.util.UUID;

public class AlibcLogin {
  private static final AlibcLogin INSTANCE = new AlibcLogin();
  public Session session;

  public static AlibcLogin getInstance() {
    return INSTANCE;
  }

  public boolean isLogin() {
    return session != null;
  }

  public Session getSession() {
    return session;
  }

  public void showLogin(AlibcLoginCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> {
      Session signedIn = new Session();
      signedIn.openId = "standin-open-id";
      signedIn.nick = "stand-in user";
      signedIn.openSid = UUID.randomUUID().toString();
      signedIn.topAccessToken = UUID.randomUUID().toString();
      signedIn.topAuthCode = UUID.randomUUID().toString();
      session = signedIn;
      callback.onSuccess(0, signedIn.openId, signedIn.nick);
    });
  }

  public void logout(AlibcLoginCallback callback) {
    Session old = session;
    session = null;
    new Handler(Looper.getMainLooper()).post(() ->
        callback.onSuccess(0, old != null ? old.openId : null, old != null ? old.nick : null));
  }
}
