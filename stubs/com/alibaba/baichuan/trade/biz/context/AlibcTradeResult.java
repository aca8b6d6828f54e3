// Stand-in for the Alibaba Baichuan trade SDK (not served here): the outcome of an opened trade page.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
  public final String url;

  public AlibcTradeResult(String url) {
    this.url = url;
  }
}
