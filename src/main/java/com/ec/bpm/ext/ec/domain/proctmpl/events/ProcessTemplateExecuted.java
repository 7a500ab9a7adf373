/*
 * Event recording one run of a process template, keyed by that template's ref. It carries the
 * deployment and process ids, the run's parameters, the user the run acts for, and a scheduler
 * number. All fields are set once in the constructor, and only getters are exposed.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.events;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.PropertyAccessor;

public class ProcessTemplateExecuted extends DomainEvent<ProcessTemplateRef> {

  private PropertyAccessor parameters;

  private String deploymentId;

  private String processId;

  /** The {@link UserPrincipal}, that works as context user for that process. */
  private UserPrincipal user;

  private long ecSchedulerNumber;

  public ProcessTemplateExecuted(
      ProcessTemplateRef ref,
      String deploymentId,
      String processId,
      PropertyAccessor parameters,
      UserPrincipal user,
      long ecSchedulerNumber) {

    super(ref);

    this.deploymentId = deploymentId;
    this.processId = processId;
    this.parameters = parameters;
    this.user = user;
    this.ecSchedulerNumber = ecSchedulerNumber;
  }

  /**
   * Returns parameters.asReadOnly() rather than the stored accessor, so a handler reading the
   * event is given the read-only form.
   */
  public PropertyAccessor parameters() {
    return parameters.asReadOnly();
  }

  public String deploymentId() {
    return deploymentId;
  }

  public String processId() {
    return processId;
  }

  public UserPrincipal user() {
    return user;
  }

  public long ecSchedulerNumber() { return ecSchedulerNumber; }
}
