package com.zenretec.app;

/**
 * Resource ids for dimensions, assigned at build time; do not edit by hand.
 */
public final class R$dimen {
   public static int checkbox_size = 2131099742;
   public static int confirmation_content_height = 2131099750;
   public static int normal_content_height = 2131099766;

   private R$dimen() {
   }
}
