// Stand-in for the EC BPM platform: what a process action handler returns (results, message, optional warning).
package com.ec.bpm.domain.procaction;

import com.ec.bpm.util.PropertyAccessor;

public class HandlerResult {
  private final PropertyAccessor result;
  private final String message;
  private final boolean isWarning;
  private final String warning;

  private HandlerResult(PropertyAccessor result, String message, boolean isWarning, String warning) {
    this.result = result == null ? PropertyAccessor.empty() : result.copy();
    this.message = message;
    this.isWarning = isWarning;
    this.warning = warning;
  }

  public static HandlerResult of(PropertyAccessor result) { return new HandlerResult(result, null, false, null); }

  public static HandlerResult of(PropertyAccessor result, String message) { return new HandlerResult(result, message, false, null); }

  /** A result with a warning: the process action completes "with warning". */
  public static HandlerResult of(PropertyAccessor result, String message, String warning) {
    return new HandlerResult(result, message, true, warning);
  }

  public static HandlerResult empty() { return of(null); }

  /** The results; mutable, never null. */
  public PropertyAccessor result() { return result; }
  public String message() { return message; }
  public boolean isWarning() { return isWarning; }
  public String warning() { return warning; }
}
