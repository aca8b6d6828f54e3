// Stand-in for the AMap search SDK (not served here): the service settings.
package searchcore;

public class SearchServiceSettings {
  private static final SearchServiceSettings INSTANCE = new SearchServiceSettings();
  public String apiKey;

  public static SearchServiceSettings getInstance() {
    return INSTANCE;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }
}
