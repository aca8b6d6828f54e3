// Stand-in for the Alibaba Baichuan trade SDK (not served here): init succeeds, answering the callback
// later on the main thread, as the SDK does; destory() drops what it holds.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;

public class AlibcTradeSDK {
  public enum InitStrategy { BEFORE_CALL_API }

  static Application application;

  public static void init(Application application, AlibcTradeInitCallback callback, InitStrategy strategy) {
    AlibcTradeSDK.application = application;
    new Handler(Looper.getMainLooper()).post(callback::onSuccess);
  }

  public static void destory() {
    application = null;
    AlibcLogin.getInstance().session = null;
  }
}
