// Stand-in for the EC BPM platform: a process action run has completed with results and a warning.
package com.ec.bpm.domain.procaction.events;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.util.PropertyAccessor;

public class ProcessActionCompletedWithWarning extends ProcessActionEvent {
  private final PropertyAccessor results;
  private final String message;

  /** message: the warning the handler gave. */
  public ProcessActionCompletedWithWarning(ProcessActionRef source, Ref processInstance, Ref nodeInstance,
      PropertyAccessor arguments, PropertyAccessor meta, PropertyAccessor results, String message) {
    super(source, processInstance, nodeInstance, arguments, meta);
    this.results = results;
    this.message = message;
  }

  public PropertyAccessor results() { return results; }
  public String message() { return message; }
}
