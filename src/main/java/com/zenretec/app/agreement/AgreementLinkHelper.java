/*
 * Turns agreement labels inside a text into clickable links and opens the matching agreement page.
 * linkifyText fills a whole TextView, while applyLinks adds spans to a caller's SpannableString at
 * an offset; both search the text for each label in policies. A click on either span class goes
 * through openPolicy to openWebPage, which builds the page address from the app key and type and
 * starts AgreementWebActivity.
 */
package com.zenretec.app.agreement;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

public final class AgreementLinkHelper {
   public static final AgreementLinkHelper INSTANCE = new AgreementLinkHelper();
   // Link label as it appears in the text, paired with the agreement type it opens
   public static final List<Pair<String, String>> policies = Arrays.asList(
      new Pair<>("《服务协议》", "register_policy"),
      new Pair<>("《隐私政策》", "privacy_policy"),
      new Pair<>("《第三方应用接入服务协议》", "third_party_policy")
   );

   public final void openWebPage(Context context, String appKey, String type) {
      // The type serves twice: as the page name in this query and, passed on below, as the key the
      // activity uses to choose its default title.
      String url = "https://agreements.example/tools/xieyi?appkey=" + appKey + "&name=" + type;
      AgreementWebActivity.Companion.start(context, type, url);
   }

   public final void linkifyText(TextView textView, String fullText, String appKey, Context context) {
      // A pressed link gets no highlight box.
      textView.setHighlightColor(Color.TRANSPARENT);
      SpannableString spannable = new SpannableString(fullText);

      for (Pair<String, String> policy : policies) {
         String label = policy.component1();
         String type = policy.component2();
         // indexOf finds only the first occurrence, so a label that repeats is linked once and a
         // label not in the text is skipped.
         int start = fullText.indexOf(label);
         if (start >= 0) {
            // The end is exclusive: a six-character label such as 《隐私政策》 found at 10 gets the span
            // 10 to 16.
            int end = label.length() + start;
            // Text inserted at either edge stays outside the link.
            spannable.setSpan(new TextLinkSpan(context, appKey, type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         }
      }

      textView.setText(spannable);
      // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the links
      // would not respond.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
   }

   public final void applyLinks(SpannableString spannableString, String originalText, int offset, String appKey, Context context) {
      for (Pair<String, String> policy : policies) {
         String label = policy.component1();
         String type = policy.component2();
         int index = originalText.indexOf(label);
         if (index >= 0) {
            // originalText is searched but spans go into spannableString, where originalText must
            // begin at offset; with offset 4, a label at index 2 spans from 6. A wrong offset
            // misplaces the span, or makes setSpan throw if the range runs past the string's end.
            int start = index + offset;
            int end = label.length() + start;
            spannableString.setSpan(new SpannableLinkSpan(context, appKey, type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         }
      }

   }

   /**
    * The helper instance is passed in explicitly; both span classes call this with INSTANCE.
    */
   public static final void openPolicy(AgreementLinkHelper helper, Context context, String appKey, String type) {
      helper.openWebPage(context, appKey, type);
   }
}
