package com.zenretec.app;

/**
 * Resource ids for views and menu items, assigned at build time. AgreementWebActivity looks up its
 * views and the refresh menu item by these ids, so a renamed id in the layouts must be renamed
 * here by the build.
 */
public final class R$id {
   public static int acceptButton = 2131230726;
   public static int action_refresh = 2131230780;
   public static int agreeButton = 2131230789;
   public static int agreementContainer = 2131230790;
   public static int agreementLinksText = 2131230791;
   public static int agreementText = 2131230792;
   public static int backButton = 2131230819;
   public static int changeContentText = 2131230842;
   public static int contentScrollView = 2131230859;
   public static int contentText = 2131230860;
   public static int disagreeButton = 2131230871;
   public static int errorText = 2131230876;
   public static int errorView = 2131230877;
   public static int launchImage = 2131230927;
   public static int progressBar = 2131230970;
   public static int refreshButton = 2131230977;
   public static int refuseButton = 2131230978;
   public static int retryButton = 2131230980;
   public static int titleBar = 2131231060;
   public static int titleText = 2131231062;
   public static int webView = 2131231092;

   private R$id() {
   }
}
