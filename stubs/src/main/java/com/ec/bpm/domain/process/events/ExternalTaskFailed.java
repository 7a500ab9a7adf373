// Stand-in for the EC BPM platform: the container failed to run an external task.
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.misc.ExternalTaskRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.PropertyAccessor;

public class ExternalTaskFailed extends DomainEvent<ExternalTaskRef> {
  private final Throwable exception;

  public ExternalTaskFailed(ProcessInstanceRef processInstance, String actionName, NodeInstanceRef nodeInstance,
      PropertyAccessor arguments, Throwable exception, ExternalTaskRef externalTask) {
    super(externalTask);
    this.exception = exception;
  }

  public Throwable exception() { return exception; }
}
