// Stand-in for the JD Kepler SDK (not served here): a page was asked for without attach parameters.
package com.kepler.jd.sdk.exception;

public class KeplerAttachException extends Exception {
  public KeplerAttachException(String message) {
    super(message);
  }
}
