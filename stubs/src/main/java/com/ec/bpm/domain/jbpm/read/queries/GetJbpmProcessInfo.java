// Stand-in for the EC BPM platform: query for a deployed process definition and its source.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.domain.jbpm.read.JbpmProcessInfo;
import com.ec.bpm.infrastructure.domain.DomainQuery;

public class GetJbpmProcessInfo extends DomainQuery<JbpmProcessInfo> {
  private final String deploymentId;
  private final String processId;

  public GetJbpmProcessInfo(String deploymentId, String processId) {
    this.deploymentId = deploymentId;
    this.processId = processId;
  }

  public String deploymentId() { return deploymentId; }
  public String processId() { return processId; }
}
