// Stand-in for the EC BPM platform: the container ran an external task: completed with a warning; the BPM server goes on with its results.
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.misc.ExternalTaskRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.PropertyAccessor;

public class ExternalTaskCompletedWithWarning extends DomainEvent<ExternalTaskRef> {
  private final ProcessInstanceRef processInstance;
  private final String actionName;
  private final NodeInstanceRef nodeInstance;
  private final PropertyAccessor arguments;
  private final PropertyAccessor results;
  private final String message;

  public ExternalTaskCompletedWithWarning(ProcessInstanceRef processInstance, String actionName, NodeInstanceRef nodeInstance,
      PropertyAccessor arguments, PropertyAccessor results, ExternalTaskRef externalTask, String message) {
    super(externalTask);
    this.processInstance = processInstance;
    this.actionName = actionName;
    this.nodeInstance = nodeInstance;
    this.arguments = arguments;
    this.results = results;
    this.message = message;
  }

  public ProcessInstanceRef processInstance() { return processInstance; }
  public String actionName() { return actionName; }
  public NodeInstanceRef nodeInstance() { return nodeInstance; }
  public PropertyAccessor arguments() { return arguments; }
  public PropertyAccessor results() { return results; }
  public String message() { return message; }
}
