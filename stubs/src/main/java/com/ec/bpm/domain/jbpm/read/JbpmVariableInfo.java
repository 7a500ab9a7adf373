// Stand-in for the EC BPM platform: a variable declared in a process or node definition.
package com.ec.bpm.domain.jbpm.read;

import com.ec.bpm.util.bpmn.VariableType;

public class JbpmVariableInfo {
  private final String scopedId;
  private final VariableType variableType;

  public JbpmVariableInfo(String scopedId, VariableType variableType) {
    this.scopedId = scopedId;
    this.variableType = variableType;
  }

  public String scopedId() { return scopedId; }
  public VariableType variableType() { return variableType; }
}
