/*
 * Reads a script of phone commands, one per line, and replays them against a single PhoneSession.
 * Each line is printed with a "> " prefix before it runs, so the reactions printed after it read
 * as its result. Blank lines and lines starting with # are skipped. run(PhoneSession, String)
 * splits a line into at most four words and dispatches on the first one. push turns a JSON object
 * into a server message, hands it to PushServer and settles the session so the app's reaction is
 * printed.
 */
package com.zenretec.app;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the commands in the file named by -Dcalls=FILE against the app, one a line.
 * mvn -B test -Dtest=AppDriver -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class AppDriver {
  @Test
  public void run() throws Exception {
    // Without -Dcalls the test prints the usage line and returns, passing without running
    // anything.
    String file = System.getProperty("calls");
    if (file == null || file.isEmpty()) {
      System.out.println("usage: mvn -B test -Dtest=AppDriver -Dcalls=FILE");
      return;
    }
    // One session serves the whole file, so open activities, a pending permission request or a
    // shown dialog carry over from one line to the next.
    PhoneSession phone = new PhoneSession(System.out);
    for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      System.out.println("> " + line);
      run(phone, line);
    }
    System.out.flush();
  }

  /** The push server sends a custom message or a notification to this phone. */
  static void push(PhoneSession phone, String kind, java.util.Map<?, ?> push) {
    String title = (String) push.get("title");
    // message wins over alert when both keys are present; when neither is present the text is
    // null.
    String text = (String) (push.containsKey("message") ? push.get("message") : push.get("alert"));
    Object extras = push.get("extras");
    // Missing extras are sent as an empty JSON object rather than null.
    String extrasJson = extras == null ? "{}" : new org.json.JSONObject((java.util.Map<?, ?>) extras).toString();
    if (kind.equals("message")) {
      cn.jpush.android.service.PushServer.sendMessage(phone.app, title, text, extrasJson);
    } else {
      cn.jpush.android.service.PushServer.sendNotification(phone.app, title, text, extrasJson);
    }
    phone.settle();
  }

  static void run(PhoneSession phone, String line) throws Exception {
    // The limit of 4 keeps everything after the third word in word[3], so a JSON argument may
    // contain spaces: "call ch m {"a": 1}" gives word[3] = {"a": 1}.
    String[] word = line.split("\\s+", 4);
    switch (word[0]) {
      case "call":
        phone.call(word[1], word[2], word.length > 3 ? PhoneSession.parse(word[3]) : null);
        break;
      case "listen":
        phone.listen(word[1]);
        break;
      case "click":
        phone.click(word[1]);
        break;
      case "link":
        // substring(5) drops "link ", so a link label may contain spaces.
        phone.link(line.substring(5).trim());
        break;
      case "screen":
        for (String shown : phone.screen()) {
          System.out.println("screen " + shown);
        }
        break;
      case "open":
        phone.open();
        break;
      case "back":
        phone.back();
        break;
      case "web":
        if (word[1].equals("navigate")) {
          phone.navigate(word[2]);
        } else if (word[1].equals("error")) {
          phone.webError();
        } else {
          // Any word other than navigate or error is taken as a title, and the title is the text
          // after the first "title" in the line.
          phone.webTitle(line.substring(line.indexOf("title") + 5).trim());
        }
        break;
      case "idle":
        phone.idle(word.length > 1 ? Long.parseLong(word[1]) : 0);
        break;
      case "location":
        // word[3] holds the longitude and an optional accuracy: "location gps 39.9 116.4 25" gives
        // accuracy 25, and without a fifth word the accuracy is 10.
        phone.location(word[1], Double.parseDouble(word[2]), Double.parseDouble(word[3].split("\\s+")[0]),
            word[3].contains(" ") ? Float.parseFloat(word[3].split("\\s+")[1]) : 10f);
        break;
      case "notifications":
        phone.notificationsEnabled(word[1].equals("on"));
        break;
      case "permission":
        phone.answerPermission(word[1].equals("grant"));
        break;
      case "notification":
        phone.tapNotification(word[1]);
        break;
      case "push":
        // The JSON object starts at the first '{' in the line, so the kind word must come before
        // it.
        push(phone, word[1], (java.util.Map<?, ?>) PhoneSession.parse(line.substring(line.indexOf('{'))));
        break;
      default:
        System.out.println("unknown command: " + word[0]);
    }
  }
}
