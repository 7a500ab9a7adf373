// Stand-in for the EC BPM platform: query for the process definitions of a deployment.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.domain.jbpm.JbpmProcessId;
import com.ec.bpm.infrastructure.domain.RefQuery;

public class FindProcessesByDeploymentId extends RefQuery<JbpmProcessId> {
  private final String deploymentId;

  public FindProcessesByDeploymentId(String deploymentId) { this.deploymentId = deploymentId; }

  public String deploymentId() { return deploymentId; }
}
