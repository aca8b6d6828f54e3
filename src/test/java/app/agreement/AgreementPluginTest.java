/*
 * Robolectric tests that drive the agreement channel through a PhoneSession. Each call returns a
 * Reply whose kind stays null while a dialog is open, and whose value is set once a button is
 * clicked. The tests cover the status read, the error when there is no activity, the first
 * agreement dialog and the second dialog shown after a refusal, and the change dialog. They also
 * check that refusing a change ends the process, and that policy links open the agreement web page
 * with the current call's appKey in its URL.
 */
package app.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
public class AgreementPluginTest {
  static final String CHANNEL = "cn.ffxia.ffxapp/agreement";
  PhoneSession phone;

  @Before
  public void launch() {
    // Every test expects a not-accepted status at the start, so the shared store instance is
    // cleared before the session is built.
    AgreementStore.setInstance(null);
    // Session output goes to a null stream and is discarded.
    phone = new PhoneSession(new PrintStream(OutputStream.nullOutputStream()));
  }

  /**
   * Takes alternating keys and values, so args("appKey", "k1") gives {appKey=k1}. An odd count
   * makes pairs[i + 1] go out of bounds.
   */
  Map<String, Object> args(String... pairs) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      map.put(pairs[i], pairs[i + 1]);
    }
    return map;
  }

  Object status() {
    return phone.call(CHANNEL, "getAgreementStatus", null).value;
  }

  @Test
  public void statusBeforeAcceptanceAndWithoutActivity() {
    assertEquals("{\"isAccepted\":false,\"version\":\"\"}", PhoneSession.format(status()));
    // An unknown method name is answered as not implemented.
    assertEquals("notImplemented", phone.call(CHANNEL, "nope", null).kind);

    // With the engine detached from its activity, the same status call answers with the error code
    // NO_ACTIVITY.
    phone.main.getFlutterEngine().getPlugins().detachFromActivity();
    PhoneSession.Reply reply = phone.call(CHANNEL, "getAgreementStatus", null);
    assertEquals("NO_ACTIVITY", reply.code);
  }

  @Test
  public void agreeingStoresVersionOne() {
    PhoneSession.Reply reply = phone.call(CHANNEL, "showAgreementDialog", args("appKey", "k1"));
    assertTrue(phone.frontDialog() instanceof AgreementDialog);
    // A null kind means the reply is still pending, because nothing is answered until a button on
    // the dialog is clicked.
    assertNull(reply.kind);
    phone.click("agreeButton");
    assertEquals(true, reply.value);
    assertNull(phone.frontDialog());
    assertEquals("{\"isAccepted\":true,\"version\":\"1.0\"}", PhoneSession.format(status()));
  }

  @Test
  public void refusalShowsPrivacyDialogThenRefusesWithoutStoring() {
    PhoneSession.Reply reply = phone.call(CHANNEL, "showAgreementDialog", args("appKey", "k1"));
    phone.click("disagreeButton");
    assertNull(reply.kind);
    // The first refusal does not answer; it brings up a second dialog, whose first screen line is
    // its title text.
    assertEquals("titleText: 温馨提示", phone.screen().get(0));
    phone.click("disagreeButton");
    assertEquals(false, reply.value);
    assertEquals("{\"isAccepted\":false,\"version\":\"\"}", PhoneSession.format(status()));
  }

  @Test
  public void privacyDialogAcceptanceIsStored() {
    PhoneSession.Reply reply = phone.call(CHANNEL, "showAgreementDialog", null);
    phone.click("disagreeButton");
    phone.click("agreeButton");
    assertEquals(true, reply.value);
    assertEquals("{\"isAccepted\":true,\"version\":\"1.0\"}", PhoneSession.format(status()));
  }

  @Test
  public void changeDialogShowsChangeAndAcceptanceIsStored() {
    PhoneSession.Reply reply = phone.call(CHANNEL, "showAgreementChangeDialog", args("appKey", "k1", "changeContent", "第3条已更新"));
    assertTrue(phone.frontDialog() instanceof AgreementChangeDialog);
    assertTrue(phone.screen().get(1).contains("第3条已更新"));
    phone.click("acceptButton");
    assertEquals(true, reply.value);
    assertEquals("{\"isAccepted\":true,\"version\":\"1.0\"}", PhoneSession.format(status()));
  }

  @Test
  public void changeRefusalAnswersFalseThenEndsTheProcess() {
    PhoneSession.Reply reply = phone.call(CHANNEL, "showAgreementChangeDialog", args("changeContent", "x"));
    SecurityManager before = System.getSecurityManager();
    // The security manager is replaced so that System.exit throws a SecurityException carrying its
    // status instead of stopping the test JVM. The permission check is emptied so the old manager
    // can be put back afterwards.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(java.security.Permission perm) { }
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      phone.click("refuseButton");
      throw new AssertionError("the process did not end");
    } catch (SecurityException ended) {
      assertEquals("exit 0", ended.getMessage());
    } finally {
      // The previous manager is restored even if the assertion fails.
      System.setSecurityManager(before);
    }
    // The reply was already answered false before the exit, and nothing was stored.
    assertEquals(false, reply.value);
    assertEquals("{\"isAccepted\":false,\"version\":\"\"}", PhoneSession.format(status()));
  }

  @Test
  public void policyLinksOpenTheAgreementPage() {
    phone.call(CHANNEL, "showAgreementDialog", args("appKey", "k1"));
    // Clicking the link text starts AgreementWebActivity with the policy type and a URL built from
    // appKey k1.
    phone.link("《第三方应用接入服务协议》");
    assertEquals("com.zenretec.app.agreement.AgreementWebActivity {\"extra_type\":\"third_party_policy\","
        + "\"extra_url\":\"https://agreements.example/tools/xieyi?appkey=k1&name=third_party_policy\"}",
        PhoneSession.describe(phone.lastStarted));
    phone.click("agreeButton");
    // A second call with k2 checks that the link URL follows the appKey of the latest call.
    phone.call(CHANNEL, "showAgreementChangeDialog", args("appKey", "k2"));
    phone.link("《服务协议》");
    assertEquals("register_policy", phone.lastStarted.getStringExtra("extra_type"));
    assertEquals("https://agreements.example/tools/xieyi?appkey=k2&name=register_policy", phone.lastStarted.getStringExtra("extra_url"));
  }
}
