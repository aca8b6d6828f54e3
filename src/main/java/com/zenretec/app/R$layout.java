package com.zenretec.app;

/**
 * Resource ids for layouts, assigned at build time; do not edit by hand.
 */
public final class R$layout {
   public static int activity_agreement_web = 2131427356;
   public static int activity_initial = 2131427357;
   public static int dialog_agreement = 2131427371;
   public static int dialog_agreement_change = 2131427372;

   private R$layout() {
   }
}
