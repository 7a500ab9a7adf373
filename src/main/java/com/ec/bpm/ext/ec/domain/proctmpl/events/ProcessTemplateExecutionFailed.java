package com.ec.bpm.ext.ec.domain.proctmpl.events;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.util.PropertyAccessor;

public class ProcessTemplateExecutionFailed extends DomainEvent<ProcessTemplateRef> {

  private PropertyAccessor parameters;

  private ExceptionDoc exception;

  /**
   * Initializes a new instance of the {@link ProcessTemplateExecutionFailed} class.
   * @param ref The unique reference of the process template.
   * @param parameters The parameters the process was suppose to start on.
   * @param exception The exception that was thrown on start of the template.
   */
  public ProcessTemplateExecutionFailed(
      ProcessTemplateRef ref, PropertyAccessor parameters, ExceptionDoc exception) {
    super(ref);

    this.parameters = parameters;
    this.exception = exception;
  }

  /** The parameters the process template was suppose to start on. */
  public PropertyAccessor parameters() {
    return parameters.asReadOnly();
  }

  public ExceptionDoc exception() {
    return exception;
  }
}
