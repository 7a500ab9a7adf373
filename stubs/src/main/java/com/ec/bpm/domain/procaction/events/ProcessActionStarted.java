// Stand-in for the EC BPM platform: a process action run has started.
package com.ec.bpm.domain.procaction.events;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.util.PropertyAccessor;

public class ProcessActionStarted extends ProcessActionEvent {
  public ProcessActionStarted(ProcessActionRef source, Ref processInstance, Ref nodeInstance, PropertyAccessor arguments,
      PropertyAccessor meta) {
    super(source, processInstance, nodeInstance, arguments, meta);
  }
}
