// Stand-in for the EC BPM platform: what every process action run event carries (instances, arguments, meta).
package com.ec.bpm.domain.procaction.events;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.PropertyAccessor;

public abstract class ProcessActionEvent extends DomainEvent<ProcessActionRef> {
  private final Ref processInstance;
  private final Ref nodeInstance;
  private final PropertyAccessor arguments;
  private final PropertyAccessor meta;

  protected ProcessActionEvent(ProcessActionRef source, Ref processInstance, Ref nodeInstance, PropertyAccessor arguments,
      PropertyAccessor meta) {
    super(source);
    this.processInstance = processInstance;
    this.nodeInstance = nodeInstance;
    this.arguments = arguments;
    this.meta = meta;
  }

  public Ref processInstance() { return processInstance; }
  public Ref nodeInstance() { return nodeInstance; }
  public PropertyAccessor arguments() { return arguments; }
  /** The command's meta plus "external_data_ref" (JSON of the external task ref) when an external task asked for the run. */
  public PropertyAccessor meta() { return meta; }
}
