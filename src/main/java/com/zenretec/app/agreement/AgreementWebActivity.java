/*
 * Shows one agreement page in a WebView with a title bar, a progress bar, and an error view with a
 * retry button. Companion.start passes the type and URL as intent extras. onCreate reads them and
 * chooses a default title from the type, then runs bindViews before setupWebView, which installs
 * the clients and makes the first load. The WebView callbacks share the loadFailed flag:
 * onPageStarted clears it and the error callbacks set it. While it is set, the finish and title
 * callbacks leave the failure title in place. The back button and back press walk the WebView's
 * history before closing the screen.
 */
package com.zenretec.app.agreement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zenretec.app.R;

import kotlin.text.StringsKt;

public final class AgreementWebActivity extends AppCompatActivity {
   public static final AgreementWebActivity.Companion Companion = new AgreementWebActivity.Companion();
   public WebView webView;
   public ProgressBar progressBar;
   public View errorView;
   public TextView errorText;
   public Button retryButton;
   public TextView titleText;
   /**
    * Stays empty when the intent has no URL, and loadContent then shows an error instead of
    * loading.
    */
   public String url = "";
   /**
    * onCreate replaces this with the type's title; it is also shown whenever a page's own title is
    * blank or about:blank.
    */
   public String defaultTitle = "协议详情";
   /**
    * Set by any failure and cleared when a new page load starts; it keeps later callbacks from
    * overwriting the failure title.
    */
   public boolean loadFailed;

   /**
    * Must run after setContentView so these views can be found, and before setupWebView and
    * loadContent, which use them.
    */
   public final void bindViews() {
      this.webView = this.findViewById(R.id.webView);
      this.progressBar = this.findViewById(R.id.progressBar);
      this.errorView = this.findViewById(R.id.errorView);
      this.errorText = this.findViewById(R.id.errorText);
      this.retryButton = this.findViewById(R.id.retryButton);
      this.titleText = this.findViewById(R.id.titleText);
      // Shows the type-based title until the page reports its own, so defaultTitle must already be
      // set when this runs.
      this.titleText.setText(this.defaultTitle);
      // Retry runs the same load again from the stored url.
      this.retryButton.setOnClickListener(button -> this.loadContent());
   }

   public final void loadContent() {
      if (this.url.length() > 0) {
         this.webView.loadUrl(this.url);
         this.errorView.setVisibility(View.GONE);
      } else {
         // Nothing is loaded in this branch, so no WebView callback will clear the flag or replace
         // this error state.
         this.loadFailed = true;
         this.showErrorMessage("无效的协议链接");
         this.titleText.setText("加载失败");
      }

   }

   public final void setupWebView() {
      WebView webView = this.webView;
      // Lets loaded pages run scripts and use DOM storage.
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setDomStorageEnabled(true);
      // Use the cache according to the HTTP headers.
      webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AgreementWebActivity.this.progressBar.setVisibility(View.VISIBLE);
            AgreementWebActivity.this.errorView.setVisibility(View.GONE);
            // Clearing the flag here lets a retry or reload that succeeds show its page title
            // again after an earlier failure.
            AgreementWebActivity.this.loadFailed = false;
            AgreementWebActivity.this.titleText.setText("加载中...");
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AgreementWebActivity.this.progressBar.setVisibility(View.GONE);
            // If an error callback for this load set the flag, the failure title and error view
            // stay as they are.
            if (!AgreementWebActivity.this.loadFailed) {
               String title;
               if (view != null) {
                  title = view.getTitle();
               } else {
                  title = null;
               }

               // A title of only spaces counts as blank, so the default title is shown instead.
               boolean blank = title == null || StringsKt.isBlank(title);

               // Fall back to the agreement's default title when the page has no usable one
               if (!blank && !"about:blank".equals(title)) {
                  AgreementWebActivity.this.titleText.setText(title);
               } else {
                  AgreementWebActivity.this.titleText.setText(AgreementWebActivity.this.defaultTitle);
               }
            }

         }

         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set before the message and title so that later finish and title
            // callbacks keep the failure state.
            AgreementWebActivity.this.loadFailed = true;
            AgreementWebActivity.this.showErrorMessage("加载失败，请检查网络连接后重试");
            AgreementWebActivity.this.titleText.setText("加载失败");
         }

         @Override
         public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only a failure of the main page counts; a failing image or script inside the page
            // leaves the page shown.
            if (request != null && request.isForMainFrame()) {
               AgreementWebActivity.this.loadFailed = true;
               AgreementWebActivity.this.showErrorMessage("网络错误，请检查网络连接后重试");
               AgreementWebActivity.this.titleText.setText("加载失败");
            }

         }
      });
      webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100.
            AgreementWebActivity.this.progressBar.setProgress(newProgress);
         }

         @Override
         public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!AgreementWebActivity.this.loadFailed) {
               boolean blank = title == null || StringsKt.isBlank(title);

               if (blank || "about:blank".equals(title)) {
                  AgreementWebActivity.this.titleText.setText(AgreementWebActivity.this.defaultTitle);
               } else {
                  AgreementWebActivity.this.titleText.setText(title);
               }
            }

         }
      });
      // The first load runs only after both clients are set, so onPageStarted and the error
      // callbacks also fire for it.
      this.loadContent();
   }

   /**
    * Hides the progress bar so that the spinner and the error don't show together. It leaves
    * loadFailed and the title to the caller.
    */
   public final void showErrorMessage(String message) {
      this.errorText.setText(message);
      this.errorView.setVisibility(View.VISIBLE);
      this.progressBar.setVisibility(View.GONE);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_agreement_web);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.hide();
      }

      this.getWindow().setStatusBarColor(Color.WHITE);
      // Dark status bar icons on the white status bar
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      // A missing extra becomes the empty string, and loadContent then shows the invalid-link
      // error.
      String url = this.getIntent().getStringExtra("extra_url");
      this.url = url != null ? url : "";
      String type = this.getIntent().getStringExtra("extra_type");

      String title;
      // An unknown or missing type gets the generic title. The names must match those in
      // AgreementLinkHelper.policies.
      switch (type != null ? type : "") {
      case "register_policy":
         title = "服务协议";
         break;
      case "privacy_policy":
         title = "隐私政策";
         break;
      case "third_party_policy":
         title = "第三方应用接入服务协议";
         break;
      default:
         title = "协议详情";
      }

      // Must be set before bindViews, which puts it in the title bar.
      this.defaultTitle = title;
      this.bindViews();
      this.setupWebView();
      this.findViewById(R.id.backButton).setOnClickListener(view -> {
         // Steps back through pages opened inside the WebView and closes the screen only when
         // there is no history left.
         if (this.webView.canGoBack()) {
            this.webView.goBack();
         } else {
            this.finish();
         }
      });
      // The reload goes through onPageStarted, so loadFailed is cleared and the error view hidden
      // again.
      this.findViewById(R.id.refreshButton).setOnClickListener(view -> this.webView.reload());
   }

   @Override
   public void onBackPressed() {
      // Gives the system back press the same history-first behaviour as the back button.
      if (this.webView.canGoBack()) {
         this.webView.goBack();
      } else {
         super.onBackPressed();
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_agreement_web, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // The home item closes the screen and the refresh item reloads the page; any other item goes
      // to the base class.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
         handled = true;
      } else if (item.getItemId() == R.id.action_refresh) {
         this.webView.reload();
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   public static final class Companion {
      public Companion() {
      }

      /**
       * The extra keys here must match the ones onCreate reads, or the activity gets an empty URL
       * and the default title.
       */
      public final void start(Context context, String type, String url) {
         Intent intent = new Intent(context, AgreementWebActivity.class);
         intent.putExtra("extra_type", type);
         intent.putExtra("extra_url", url);
         context.startActivity(intent);
      }
   }
}
