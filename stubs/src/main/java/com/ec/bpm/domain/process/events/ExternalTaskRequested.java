// Stand-in for the EC BPM platform: the BPM server asks the container to run a service task (source: the external task).
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.misc.ExternalTaskRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.PropertyAccessor;

public class ExternalTaskRequested extends DomainEvent<ExternalTaskRef> {
  private final String taskName;
  private final PropertyAccessor variables;
  private final NodeInstanceRef nodeInstance;

  public ExternalTaskRequested(ExternalTaskRef source, String taskName, PropertyAccessor variables, NodeInstanceRef nodeInstance) {
    super(source);
    this.taskName = taskName;
    this.variables = variables;
    this.nodeInstance = nodeInstance;
  }

  public String taskName() { return taskName; }
  public PropertyAccessor variables() { return variables; }
  public NodeInstanceRef nodeInstance() { return nodeInstance; }
}
