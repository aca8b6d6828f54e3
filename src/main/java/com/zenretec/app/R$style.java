package com.zenretec.app;

/**
 * Resource ids for styles, assigned at build time; do not edit by hand.
 */
public final class R$style {
   public static int LaunchTheme = 2131755181;
   public static int NormalTheme = 2131755182;

   private R$style() {
   }
}
