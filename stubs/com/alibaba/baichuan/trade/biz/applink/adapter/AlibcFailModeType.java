// Stand-in for the Alibaba Baichuan trade SDK (not served here): what to do when the native app can't open.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType { AlibcNativeFailModeJumpH5 }
