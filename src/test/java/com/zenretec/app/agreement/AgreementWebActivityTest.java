/*
 * Robolectric tests for the agreement web page, started through its companion and opened from the
 * PhoneSession. They check that the title starts as the default for the page type, follows the web
 * page's title except blank or "about:blank", and switches to a failure title on an empty URL or a
 * load error until a retry loads again. They also check the back steps through history and the
 * refresh by button and by menu.
 */
package com.zenretec.app.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenretec.app.PhoneSession;
import com.zenretec.app.R;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AgreementWebActivityTest {
  PhoneSession phone;

  @Before
  public void launch() {
    phone = new PhoneSession(new PrintStream(OutputStream.nullOutputStream()));
  }

  AgreementWebActivity open(String type, String url) {
    // The start only queues an intent; settle runs it, and open returns the launched activity.
    AgreementWebActivity.Companion.start(phone.main, type, url);
    phone.settle();
    return (AgreementWebActivity) phone.open();
  }

  String title(AgreementWebActivity page) {
    return page.titleText.getText().toString();
  }

  @Test
  public void pageLoadsWithTitleByTypeAndPageTitle() {
    AgreementWebActivity page = open("privacy_policy", "https://agreements.example/p");
    assertEquals("https://agreements.example/p", shadowOf(page.webView).getLastLoadedUrl());
    assertEquals("隐私政策", title(page));
    // A finished navigation hides the progress bar.
    phone.navigate("https://agreements.example/p");
    assertEquals(View.GONE, page.progressBar.getVisibility());
    phone.webTitle("隐私政策 v2");
    assertEquals("隐私政策 v2", title(page));
    // "about:blank" as a page title is ignored, and the title falls back to the type's default.
    phone.webTitle("about:blank");
    assertEquals("隐私政策", title(page));
  }

  @Test
  public void titlesByType() {
    assertEquals("服务协议", open("register_policy", "u").defaultTitle);
    assertEquals("第三方应用接入服务协议", open("third_party_policy", "u").defaultTitle);
    // An unknown type gets the generic default title.
    assertEquals("协议详情", open("other", "u").defaultTitle);
  }

  @Test
  public void emptyUrlShowsErrorView() {
    AgreementWebActivity page = open("privacy_policy", "");
    assertEquals(View.VISIBLE, page.errorView.getVisibility());
    assertEquals("无效的协议链接", page.errorText.getText().toString());
    assertEquals("加载失败", title(page));
    // An empty URL is never handed to the WebView.
    assertEquals(null, shadowOf(page.webView).getLastLoadedUrl());
  }

  @Test
  public void loadErrorKeepsFailureTitleUntilRetry() {
    AgreementWebActivity page = open("register_policy", "https://agreements.example/r");
    phone.webError();
    // A page title that arrives after a load error does not replace the failure title.
    phone.webTitle("Some page");
    assertEquals("加载失败", title(page));
    assertEquals(View.VISIBLE, page.errorView.getVisibility());
    phone.click("retryButton");
    phone.navigate("https://agreements.example/r");
    assertEquals(View.GONE, page.errorView.getVisibility());
    // A blank page title falls back to the type's default title.
    phone.webTitle(" ");
    assertEquals("服务协议", title(page));
  }

  @Test
  public void backStepsThroughHistoryThenCloses() {
    AgreementWebActivity page = open("privacy_policy", "https://agreements.example/1");
    phone.navigate("https://agreements.example/2");
    // With history behind it, the back button calls goBack once and the page stays open.
    phone.click("backButton");
    assertFalse(page.isFinishing());
    assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
    phone.back();
    // The system back then finishes the activity.
    assertTrue(page.isFinishing());
  }

  @Test
  public void refreshButtonAndMenuReload() {
    AgreementWebActivity page = open("privacy_policy", "https://agreements.example/1");
    phone.click("refreshButton");
    assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    // The menu item reports that it was handled and triggers a second reload.
    assertTrue(page.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh)));
    assertEquals(2, shadowOf(page.webView).getReloadInvocations());
  }
}
