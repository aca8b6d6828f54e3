// Stand-in for the Alibaba Baichuan trade SDK (not served here): a page to open is handed to Android as a
// view intent for its url; a missing url, or none that Android can open, is the SDK's failure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
  public static final int ERROR_INVALID_URL = 1001;
  public static final int ERROR_OPEN_FAILED = 1002;

  public static int openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
      WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
      Map<String, String> trackParams, AlibcTradeCallback callback) {
    if (url == null || url.isEmpty()) {
      callback.onFailure(ERROR_INVALID_URL, "url is empty");
      return ERROR_INVALID_URL;
    }
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("back_url", showParams.backUrl));
    } catch (ActivityNotFoundException e) {
      callback.onFailure(ERROR_OPEN_FAILED, e.getMessage());
      return ERROR_OPEN_FAILED;
    }
    callback.onTradeSuccess(new AlibcTradeResult(url));
    return 0;
  }
}
