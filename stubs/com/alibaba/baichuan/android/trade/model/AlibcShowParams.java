// Stand-in for the Alibaba Baichuan trade SDK (not served here): how a trade page is shown.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
  public String backUrl;
  public OpenType openType;
  public AlibcFailModeType nativeOpenFailedMode;

  public void setBackUrl(String backUrl) { this.backUrl = backUrl; }
  public void setOpenType(OpenType openType) { this.openType = openType; }
  public void setNativeOpenFailedMode(AlibcFailModeType mode) { this.nativeOpenFailedMode = mode; }
}
