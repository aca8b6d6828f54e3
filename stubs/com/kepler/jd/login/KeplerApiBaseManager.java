// Stand-in for the JD Kepler SDK (not served here): init checks the key pair's form (a non-empty key and a
// 32-digit hex secret) for the given package and answers the listener; no key is made or accepted
// beyond that form, and the app's own check refuses while the manifest holds no keys.
package com.kepler.jd.login;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiBaseManager {
  public static void asyncInitSdk(Application application, String appKey, String secret, String packageName, AsyncInitListener listener) {
    boolean valid = application != null && packageName != null && packageName.equals(application.getPackageName())
        && appKey != null && !appKey.isEmpty() && secret != null && secret.matches("[0-9a-fA-F]{32}");
    new Handler(Looper.getMainLooper()).post(() -> {
      if (valid) {
        KeplerApiManager.webViewService = new KeplerApiManager.WebViewService(application);
        listener.onSuccess();
      } else {
        listener.onFailure();
      }
    });
  }
}
