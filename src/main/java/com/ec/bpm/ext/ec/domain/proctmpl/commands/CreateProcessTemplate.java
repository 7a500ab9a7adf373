/*
 * Carries the values needed to create a process template: process id, deployment id, business
 * action name and functional area id. The command is built before any template exists, so it is
 * tied to the shared EmptyRef instance rather than to a template's ref.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.commands;

import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.util.EmptyRef;

public class CreateProcessTemplate extends DomainCommand<EmptyRef> {

  private String deploymentId;
  private String processId;
  private String businessActionName;
  private String functionalAreaId;

  /**
   * Takes processId before deploymentId, so callers must pass them in that order.
   */
  public CreateProcessTemplate(
      String processId, String deploymentId, String businessActionName, String functionalAreaId) {
    super(EmptyRef.instance());

    this.deploymentId = deploymentId;
    this.processId = processId;
    this.businessActionName = businessActionName;
    this.functionalAreaId = functionalAreaId;
  }

  public String deploymentId() {
    return deploymentId;
  }

  public String processId() {
    return processId;
  }

  public String businessActionName() {
    return businessActionName;
  }

  public String functionalAreaId() {
    return functionalAreaId;
  }
}
