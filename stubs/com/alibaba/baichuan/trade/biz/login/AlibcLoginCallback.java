// Stand-in for the Alibaba Baichuan sign-in SDK (not served here).
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
  void onSuccess(int loginResult, String openId, String nick);

  void onFailure(int code, String msg);
}
