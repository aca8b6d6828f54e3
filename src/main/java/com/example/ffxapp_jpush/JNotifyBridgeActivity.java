package com.example.ffxapp_jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import push.bridge.PushEventDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened by a tapped local notification: reports it to Flutter as opened, brings the app forward and
 * closes.
 */
public final class JNotifyBridgeActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getIntent().getExtras();
    Map<String, Object> extras = new HashMap<>();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        extras.put(key, bundle.get(key));
      }
    }
    // messageId, title and alert are the keys showNotification puts in; everything else is an extra.
    Map<String, Object> payload = new HashMap<>();
    payload.put("messageId", extras.remove("messageId"));
    payload.put("title", extras.remove("title"));
    payload.put("alert", extras.remove("alert"));
    payload.put("extras", extras);
    payload.put("opened", true);
    payload.put("platform", "android");
    PushEventDispatcher.INSTANCE.postNotificationOpened(payload);

    Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (launch != null) {
      launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(launch);
    }
    finish();
  }
}
