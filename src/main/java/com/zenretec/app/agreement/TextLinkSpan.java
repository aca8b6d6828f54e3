/*
 * Clickable span that linkifyText places over one agreement label. A click opens that agreement's
 * page through AgreementLinkHelper with the stored app key and type.
 */
package com.zenretec.app.agreement;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class TextLinkSpan extends ClickableSpan {
   public final Context context;
   public final String appKey;
   public final String type;

   public TextLinkSpan(Context context, String appKey, String type) {
      super();
      this.context = context;
      this.appKey = appKey;
      this.type = type;
   }

   @Override
   public void onClick(View widget) {
      AgreementLinkHelper.openPolicy(AgreementLinkHelper.INSTANCE, this.context, this.appKey, this.type);
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      ds.setColor(Color.parseColor("#EF3D5E"));
      // Each link is drawn in this fixed color, and the default ClickableSpan underline is turned
      // off, as in SpannableLinkSpan.
      ds.setUnderlineText(false);
   }
}
