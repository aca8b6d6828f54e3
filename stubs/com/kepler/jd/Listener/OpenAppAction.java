// Stand-in for the JD Kepler SDK (not served here): the status of a page being opened.
package com.kepler.jd.Listener;

public interface OpenAppAction {
  int STATUS_STARTED = 1;
  int STATUS_OPENED = 3;

  void onStatus(int status);
}
