/*
 * Robolectric tests for the plugin on the "ffxalbc" channel, whose calls answer with JSON text
 * holding code, message and data. They cover init, login and logout, opening trade URLs through a
 * VIEW intent, answers when an argument or the activity is missing, use of an activity swapped in
 * by a configuration change, and authorization. For authorization the answer comes from a redirect
 * URL's code, state or error parameters, or from the back press.
 */
package dorriro.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.example.ffxalbc.web.WebviewActivity;
import com.zenretec.app.PhoneSession;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DorriroPluginTest {
  PhoneSession phone;

  @Before
  public void launch() {
    // The login session is cleared, so every test starts logged out.
    AlibcLogin.getInstance().session = null;
    phone = new PhoneSession(new PrintStream(OutputStream.nullOutputStream()));
  }

  JSONObject call(String method, Map<String, Object> args) throws Exception {
    // Each answer is JSON text and is parsed here, so the tests read code, message and data from
    // it.
    return new JSONObject((String) phone.call("ffxalbc", method, args).value);
  }

  JSONObject call(String method) throws Exception {
    return call(method, null);
  }

  /**
   * The URL is typed as Object so tests can pass a non-string value such as 5.
   */
  static Map<String, Object> url(Object url) {
    Map<String, Object> args = new HashMap<>();
    args.put("url", url);
    return args;
  }

  @Test
  public void initLoginTradeAndLogout() throws Exception {
    assertEquals(1, call("initSdk").getInt("code"));
    assertFalse(call("isLogin").getBoolean("data"));
    JSONObject login = call("login");
    assertEquals(1, login.getInt("code"));
    assertEquals("standin-open-id", login.getJSONObject("data").getString("openID"));
    assertTrue(call("isLogin").getBoolean("data"));
    assertEquals(1, call("openByUrl", url("https://s.click.example/t?e=1")).getInt("code"));
    assertEquals("android.intent.action.VIEW https://s.click.example/t?e=1 {\"back_url\":\"alisdk://\"}",
        PhoneSession.describe(phone.lastStarted));
    assertEquals("退出登录成功", call("logout").getString("message"));
    assertFalse(call("isLogin").getBoolean("data"));
  }

  @Test
  public void repeatInitAndRepeatLoginShortCut() throws Exception {
    call("initSdk");
    // A second initSdk returns a different message and does not initialize again.
    assertEquals("阿里百川SDK已初始化，无需重复初始化", call("initSdk").getString("message"));
    String openSid = call("login").getJSONObject("data").getString("openSid");
    JSONObject again = call("login");
    // A repeated login returns the same openSid and has no message key.
    assertFalse(again.has("message"));
    assertEquals(openSid, again.getJSONObject("data").getString("openSid"));
  }

  @Test
  public void withoutActivityOrUrlAnswersCodeZero() throws Exception {
    // A missing or non-string url answers code 0.
    assertEquals(0, call("openByUrl", Collections.emptyMap()).getInt("code"));
    assertEquals(0, call("openByUrl", url(5)).getInt("code"));
    assertTrue(call("openAuthUrl", url(5)).getString("message").startsWith("参数错误"));
    call("initSdk");
    phone.main.getFlutterEngine().getPlugins().detachFromActivity();
    assertEquals("登录失败：Activity不可用", call("login").getString("message"));
    assertEquals("打开URL失败：Activity不可用", call("openByUrl", url("https://s.click.example/t")).getString("message"));
    assertEquals("打开授权URL失败：Activity不可用", call("openAuthUrl", url("https://oauth.example/a")).getString("message"));
    // After the detach, initSdk answers with the same message as the first init, even though it
    // already ran earlier in this test.
    assertEquals("阿里百川SDK初始化成功", call("initSdk").getString("message"));
  }

  @Test
  public void pagesOpenOnTheActivityRecreatedByAConfigurationChange() throws Exception {
    List<Intent> started = new ArrayList<>();
    // This activity records intents instead of starting them, so the test can see which activity
    // the plugin uses.
    Activity recreated = new Activity() {
      @Override
      public void startActivity(Intent intent) {
        started.add(intent);
      }
    };
    DorriroPlugin plugin = (DorriroPlugin) phone.main.getFlutterEngine().getPlugins().get(DorriroPlugin.class);
    plugin.onDetachedFromActivityForConfigChanges();
    // Detaching and reattaching for a configuration change must switch the plugin to the recreated
    // activity, and the one started intent confirms that it did.
    plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(recreated));
    assertEquals(1, call("openByUrl", url("https://s.click.example/t?e=1")).getInt("code"));
    assertEquals(1, started.size());
  }

  @Test
  public void authorisationAnswersFromTheRedirect() throws Exception {
    // openAuthUrl starts WebviewActivity, and its reply stays pending until a redirect or a back
    // press.
    PhoneSession.Reply reply = phone.call("ffxalbc", "openAuthUrl", url("https://oauth.example/authorize?state=s1"));
    assertEquals(WebviewActivity.class.getName(), phone.lastStarted.getComponent().getClassName());
    phone.open();
    // Navigating to a URL with no code or error leaves the reply pending.
    phone.navigate("https://oauth.example/login");
    assertEquals(null, reply.kind);
    phone.navigate("https://app.example/cb?code=abc&state=s1");
    // The redirect's code and state come back as the data.
    assertEquals("{\"code\":\"abc\",\"state\":\"s1\"}", new JSONObject((String) reply.value).getJSONObject("data").toString());
    // The web page has closed after answering, leaving one activity.
    assertEquals(1, phone.activities.size());

    reply = phone.call("ffxalbc", "openAuthUrl", url("https://oauth.example/authorize"));
    phone.open();
    phone.navigate("https://app.example/cb?error=access_denied");
    // An error parameter answers a failure message that ends with its value.
    assertEquals("授权失败：access_denied", new JSONObject((String) reply.value).getString("message"));

    reply = phone.call("ffxalbc", "openAuthUrl", url("https://oauth.example/authorize"));
    phone.open();
    phone.back();
    // Backing out of the page answers a cancellation failure.
    assertEquals("授权失败：用户取消授权", new JSONObject((String) reply.value).getString("message"));
  }
}
