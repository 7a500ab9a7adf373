package com.ec.bpm.ext.ec.domain.proctmpl.commands;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.PropertyAccessor;

public class ExecuteProcessTemplate extends DomainCommand<ProcessTemplateRef> {

  private PropertyAccessor parameters;

  private UserPrincipal user;

  private long ecSchedulerNumber;

  /**
   * Initializes a new instance of the {@link ExecuteProcessTemplate} class.
   *
   * @param ref The {@link ProcessTemplateRef} that is to be executed.
   * @param parameters Input parameters for that process.
   * @param user a user principal, used as context user parameter for that process.
   */
  public ExecuteProcessTemplate(
      ProcessTemplateRef ref, PropertyAccessor parameters, UserPrincipal user, long ecSchedulerNumber) {

    super(ref);

    this.parameters = parameters;
    this.user = user;
    this.ecSchedulerNumber = ecSchedulerNumber;
  }

  public PropertyAccessor parameters() {
    return parameters.asReadOnly();
  }

  public UserPrincipal user() {
    return user;
  }

  public long ecSchedulerNumber() { return ecSchedulerNumber; }
}
