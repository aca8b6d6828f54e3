package com.zenretec.app;

/**
 * Resource ids for XML resources, assigned at build time; do not edit by hand.
 */
public final class R$xml {
   public static int file_paths = 2131886080;
   public static int network_security_config = 2131886085;

   private R$xml() {
   }
}
