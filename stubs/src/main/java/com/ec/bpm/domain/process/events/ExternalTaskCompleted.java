// Stand-in for the EC BPM platform: the container ran an external task: completed; the BPM server goes on with its results.
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.misc.ExternalTaskRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.PropertyAccessor;

public class ExternalTaskCompleted extends DomainEvent<ExternalTaskRef> {
  private final PropertyAccessor results;

  public ExternalTaskCompleted(ProcessInstanceRef processInstance, String actionName, NodeInstanceRef nodeInstance,
      PropertyAccessor arguments, PropertyAccessor results, ExternalTaskRef externalTask, String message) {
    super(externalTask);
    this.results = results;
  }

  public PropertyAccessor results() { return results; }
}
