// Stand-in for the JD Kepler SDK (not served here): the parameters attached to an opened page.
package com.kepler.jd.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeplerAttachParameter {
  /** What the SDK's buffer holds, keys and values together. */
  public static final int CAPACITY = 2048;
  public final Map<String, String> values = new LinkedHashMap<>();

  public void putKeplerAttachParameter(String key, String value) {
    values.put(key, value);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
