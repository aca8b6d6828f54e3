package com.zenretec.app;

/**
 * Resource ids for strings, assigned at build time; do not edit by hand.
 */
public final class R$string {
   public static int app_name = 2131689564;

   private R$string() {
   }
}
