// Stand-in for the EC BPM platform: result of an EC action as the jBPM side sees it: state, message, result values.
package com.ec.frmw.jbpm.services.action;

import com.ec.frmw.jbpm.systems.common.services.action.ActionState;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionResult implements Serializable {
  private final ActionState state;
  private final String message;
  private final Map<String, Object> results;

  public ActionResult(ActionState state, String message, Map<String, ?> results) {
    this.state = state;
    this.message = message;
    this.results = results == null ? new LinkedHashMap<>() : new LinkedHashMap<>(results);
  }

  @Override
  public String toString() { return state + (message == null || message.isEmpty() ? "" : ": " + message) + " " + results; }
}
