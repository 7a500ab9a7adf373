// Stand-in for the EC BPM platform: command running a process action (for an external task of a node instance).
package com.ec.bpm.domain.procaction.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.util.PropertyAccessor;

public class ExecuteProcessAction extends DomainCommand<ProcessActionRef> {
  private final PropertyAccessor arguments;
  private final PropertyAccessor meta;
  private final Ref externalData;
  private final Ref nodeInstance;

  public ExecuteProcessAction(ProcessActionRef ref, PropertyAccessor arguments, PropertyAccessor meta, Ref externalData,
      Ref nodeInstance) {
    super(ref);
    this.arguments = arguments;
    this.meta = meta;
    this.externalData = externalData;
    this.nodeInstance = nodeInstance;
  }

  public PropertyAccessor arguments() { return arguments; }
  public PropertyAccessor meta() { return meta; }
  /** The external task that asked for the run (null when run directly). */
  public Ref externalData() { return externalData; }
  public Ref nodeInstance() { return nodeInstance; }
}
