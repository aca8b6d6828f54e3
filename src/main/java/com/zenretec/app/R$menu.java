package com.zenretec.app;

/**
 * Resource ids for menus, assigned at build time; do not edit by hand.
 */
public final class R$menu {
   public static int menu_agreement_web = 2131492864;

   private R$menu() {
   }
}
