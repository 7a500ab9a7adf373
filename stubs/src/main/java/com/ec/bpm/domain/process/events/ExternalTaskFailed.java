// Stand-in for the EC BPM platform: the container failed to run an external task.
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.misc.ExternalTaskRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.PropertyAccessor;

public class ExternalTaskFailed extends DomainEvent<ExternalTaskRef> {
  private final ProcessInstanceRef processInstance;
  private final String actionName;
  private final NodeInstanceRef nodeInstance;
  private final PropertyAccessor arguments;
  private final Throwable exception;

  public ExternalTaskFailed(ProcessInstanceRef processInstance, String actionName, NodeInstanceRef nodeInstance,
      PropertyAccessor arguments, Throwable exception, ExternalTaskRef externalTask) {
    super(externalTask);
    this.processInstance = processInstance;
    this.actionName = actionName;
    this.nodeInstance = nodeInstance;
    this.arguments = arguments;
    this.exception = exception;
  }

  public ProcessInstanceRef processInstance() { return processInstance; }
  public String actionName() { return actionName; }
  public NodeInstanceRef nodeInstance() { return nodeInstance; }
  public PropertyAccessor arguments() { return arguments; }
  public Throwable exception() { return exception; }
}
