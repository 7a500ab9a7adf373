/*
 * Event announcing that a process template was created. It holds the new template's ref together
 * with the deployment id, process id, business action name and functional area id that the
 * template was created from.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.events;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class ProcessTemplateCreated extends DomainEvent<ProcessTemplateRef> {

  private String deploymentId;

  private String processId;

  private String businessActionName;

  private String functionalAreaId;

  /**
   * Takes deploymentId before processId, the reverse of the CreateProcessTemplate constructor, so
   * callers must map each value to its matching position.
   */
  public ProcessTemplateCreated(
      ProcessTemplateRef ref,
      String deploymentId,
      String processId,
      String businessActionName,
      String functionalAreaId) {
    super(ref);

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
