// Stand-in for the JD Kepler SDK (not served here).
package com.kepler.jd.Listener;

public interface AsyncInitListener {
  void onSuccess();

  void onFailure();
}
