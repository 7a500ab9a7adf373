// Stand-in for the EC BPM platform: an error shown to the web user, with a hint.
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.BpmException;

public class ViewException extends BpmException {
  private final String hint;

  public ViewException(String message) { this(message, null, null); }
  public ViewException(String message, String hint) { this(message, hint, null); }
  public ViewException(String message, String hint, Throwable cause) {
    super(message, cause);
    this.hint = hint;
  }

  public String toShortUiString() { return getMessage() + (hint == null || hint.isEmpty() ? "" : " (" + hint + ")"); }
}
