package com.zenretec.app;

/**
 * Resource ids for drawables, assigned at build time. Values must match the compiled resource
 * table, so never edit them by hand.
 */
public final class R$drawable {
   public static int btn_blue_rounded = 2131165266;
   public static int btn_gray_rounded = 2131165271;
   public static int checkbox_checked = 2131165277;
   public static int checkbox_unchecked = 2131165278;
   public static int circle_button_background = 2131165279;
   public static int custom_checkbox = 2131165288;
   public static int ic_back = 2131165291;
   public static int ic_refresh = 2131165298;
   public static int launch_background = 2131165317;
   public static int launch_image = 2131165318;
   public static int yw_1222_baichuan = 2131165366;

   private R$drawable() {
   }
}
