// Stand-in for the EC BPM platform: a process action run has failed.
package com.ec.bpm.domain.procaction.events;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.util.PropertyAccessor;

public class ProcessActionFailed extends ProcessActionEvent {
  private final Throwable exception;

  public ProcessActionFailed(ProcessActionRef source, Ref processInstance, Ref nodeInstance, PropertyAccessor arguments,
      PropertyAccessor meta, Throwable exception) {
    super(source, processInstance, nodeInstance, arguments, meta);
    this.exception = exception;
  }

  public Throwable exception() { return exception; }
}
