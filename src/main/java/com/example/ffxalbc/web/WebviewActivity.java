package com.example.ffxalbc.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads an authorisation page and answers authCallback once: with the code and state when the page goes
 * to an address carrying a code, with the reason when it carries an error or the user leaves first.
 */
public class WebviewActivity extends Activity {
  public static AuthCallback authCallback;

  public interface AuthCallback {
    void onAuthSuccess(String code, String state);

    void onAuthFailure(String msg);
  }

  public boolean answered;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    setContentView(webView);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      @SuppressWarnings("deprecation")
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleRedirect(url);
      }
    });
    String url = getIntent().getStringExtra("url");
    if (url == null || url.isEmpty()) {
      answer(null, null, "授权链接为空");
      finish();
      return;
    }
    webView.loadUrl(url);
  }

  /** True when the address ended the authorisation, which then closes this page. */
  public boolean handleRedirect(String url) {
    Uri uri = Uri.parse(url);
    if (!uri.isHierarchical()) {
      return false;
    }
    String code = uri.getQueryParameter("code");
    String error = uri.getQueryParameter("error");
    if (code == null && error == null) {
      return false;
    }
    if (code != null) {
      answer(code, uri.getQueryParameter("state"), null);
    } else {
      String description = uri.getQueryParameter("error_description");
      answer(null, null, description != null ? error + ": " + description : error);
    }
    finish();
    return true;
  }

  private void answer(String code, String state, String failure) {
    AuthCallback callback = authCallback;
    if (answered || callback == null) {
      return;
    }
    answered = true;
    if (failure == null) {
      callback.onAuthSuccess(code, state);
    } else {
      callback.onAuthFailure(failure);
    }
  }

  @Override
  protected void onDestroy() {
    answer(null, null, "用户取消授权");
    super.onDestroy();
  }
}
