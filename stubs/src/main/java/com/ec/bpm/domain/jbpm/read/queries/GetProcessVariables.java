// Stand-in for the EC BPM platform: query for the variables declared by a process definition.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.domain.jbpm.read.JbpmVariableInfo;
import com.ec.bpm.infrastructure.domain.ListQuery;

public class GetProcessVariables extends ListQuery<JbpmVariableInfo> {
  private final String deploymentId;
  private final String processId;

  private GetProcessVariables(String deploymentId, String processId) {
    this.deploymentId = deploymentId;
    this.processId = processId;
  }

  public static GetProcessVariables forAll(String deploymentId, String processId) {
    return new GetProcessVariables(deploymentId, processId);
  }

  public String deploymentId() { return deploymentId; }
  public String processId() { return processId; }
}
