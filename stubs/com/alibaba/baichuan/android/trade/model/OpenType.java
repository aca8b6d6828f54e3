// Stand-in for the Alibaba Baichuan trade SDK (not served here).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType { Auto, Native }
