package com.zenretec.app;

/**
 * Resource ids for mipmaps, assigned at build time; do not edit by hand.
 */
public final class R$mipmap {
   public static int ic_launcher = 2131558400;

   private R$mipmap() {
   }
}
