// Stand-in for the EC BPM platform: listener event after a handler ran; extensions may change its result.
package com.ec.bpm.domain.procaction.impl.extending;

import com.ec.bpm.domain.procaction.HandlerResult;

public class AfterProcessActionExecutionL {
  private final HandlerResult result;

  public AfterProcessActionExecutionL(HandlerResult result) { this.result = result; }

  public HandlerResult result() { return result; }
}
