/*
 * Checks KeplerPlugin over the ffxkpl channel. initSdk is refused without keys. Behind the key
 * check it initializes only once, and openUrl starts an activity whose page kind follows isjx. The
 * plugin keeps its state in static fields, so initialized is cleared before each test.
 */
package plugin;

import static org.junit.Assert.assertEquals;

import com.zenretec.app.PhoneSession;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeplerPluginTest {
  PhoneSession phone;

  @Before
  public void launch() {
    KeplerPlugin.initialized = false;
    phone = new PhoneSession(new PrintStream(OutputStream.nullOutputStream()));
  }

  Map<?, ?> call(String method, Object... pairs) {
    Map<String, Object> args = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      args.put((String) pairs[i], pairs[i + 1]);
    }
    // In these tests each reply's value is a map holding a message and a code, 1 on success and 0
    // otherwise.
    return (Map<?, ?>) phone.call("ffxkpl", method, args).value;
  }

  /** Goes behind the key check from test code: the manifest holds no keys. */
  void keys(String secret) {
    KeplerPlugin.appKey = "k1";
    KeplerPlugin.appSecret = secret;
  }

  @Test
  public void initRefusedWithoutKeys() {
    Map<?, ?> reply = call("initSdk");
    assertEquals(0, reply.get("code"));
    assertEquals("Kepler asyncInitSdk 授权失败", reply.get("message"));
    assertEquals("Kepler asyncInitSdk 未初始化", call("openUrl", "url", "https://item.jd.example/1.html").get("message"));
  }

  @Test
  public void behindTheKeyCheckInitAndOpenEachPageKind() {
    keys("0123456789abcdef0123456789abcdef");
    assertEquals(1, call("initSdk").get("code"));
    assertEquals("重复初始化，本次初始化已取消", call("initSdk").get("message"));
    assertEquals("url不能为空", call("openUrl", "url", "").get("message"));
    // isjx "1" is expected to give page kind jx, "2" gives jxlite, and no isjx gives jd. Each
    // started intent carries the url as its data.
    String[][] kinds = {{"1", "jx"}, {"2", "jxlite"}, {null, "jd"}};
    for (String[] kind : kinds) {
      Map<?, ?> reply = kind[0] == null ? call("openUrl", "url", "https://item.jd.example/1.html")
          : call("openUrl", "url", "https://item.jd.example/1.html", "isjx", kind[0]);
      assertEquals(1, reply.get("code"));
      assertEquals(kind[1], phone.lastStarted.getStringExtra("kepler_page"));
      assertEquals("https://item.jd.example/1.html", phone.lastStarted.getDataString());
    }
  }

  @Test
  public void sdkInitFailure() {
    keys("not-a-secret");
    assertEquals(0, call("initSdk").get("code"));
    assertEquals(false, KeplerPlugin.initialized);
  }
}
