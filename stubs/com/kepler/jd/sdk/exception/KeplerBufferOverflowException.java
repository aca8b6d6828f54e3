// Stand-in for the JD Kepler SDK (not served here): the attach parameters outgrew their buffer.
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
  public KeplerBufferOverflowException(String message) {
    super(message);
  }
}
