package com.zenretec.app;

/**
 * Resource ids for raw files, assigned at build time; do not edit by hand.
 */
public final class R$raw {
   public static int safe = 2131623937;

   private R$raw() {
   }
}
