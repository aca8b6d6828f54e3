// Stand-in for the Alibaba Baichuan trade SDK (not served here): releases what the SDK holds.
package com.alibaba.baichuan.android.trade;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;

public class b_2 {
  public static void destory() {
    AlibcTradeSDK.application = null;
    AlibcLogin.getInstance().session = null;
  }
}
