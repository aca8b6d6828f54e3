// Stand-in for the AMap search SDK (not served here): the service settings.
package com.amap.api.services.core;

public class ServiceSettings {
  private static final ServiceSettings INSTANCE = new ServiceSettings();
  public String apiKey;

  public static ServiceSettings getInstance() {
    return INSTANCE;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }
}
