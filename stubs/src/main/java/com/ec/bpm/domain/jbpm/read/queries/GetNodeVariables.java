// Stand-in for the EC BPM platform: query for the input/output variables of a node definition (all nodes if none).
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.domain.jbpm.read.JbpmVariableInfo;
import com.ec.bpm.infrastructure.domain.ListQuery;
import com.ec.bpm.util.bpmn.VariableType;

public class GetNodeVariables extends ListQuery<JbpmVariableInfo> {
  private final String deploymentId;
  private final String processId;
  private final String nodeId;
  private final VariableType variableType;

  private GetNodeVariables(String deploymentId, String processId, String nodeId, VariableType variableType) {
    this.deploymentId = deploymentId;
    this.processId = processId;
    this.nodeId = nodeId;
    this.variableType = variableType;
  }

  public static GetNodeVariables forAll(String deploymentId, String processId, String nodeId) {
    return new GetNodeVariables(deploymentId, processId, nodeId, null);
  }

  public static GetNodeVariables forAllInput(String deploymentId, String processId, String nodeId) {
    return new GetNodeVariables(deploymentId, processId, nodeId, VariableType.Input);
  }

  public static GetNodeVariables forAllOutput(String deploymentId, String processId, String nodeId) {
    return new GetNodeVariables(deploymentId, processId, nodeId, VariableType.Output);
  }

  public String deploymentId() { return deploymentId; }
  public String processId() { return processId; }
  /** Null for every node. */
  public String nodeId() { return nodeId; }
  /** Null for both input and output. */
  public VariableType variableType() { return variableType; }
}
