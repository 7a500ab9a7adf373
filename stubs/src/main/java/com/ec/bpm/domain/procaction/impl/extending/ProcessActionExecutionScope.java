// Stand-in for the EC BPM platform: the scope a process action handler runs in (current scope of the sandbox meanwhile).
package com.ec.bpm.domain.procaction.impl.extending;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.infrastructure.sandbox.Scope;

public class ProcessActionExecutionScope extends Scope {
  private final Ref processInstance;
  private final Ref nodeInstance;
  private final boolean suppressBusinessActionErrorsAndWarnings;

  public ProcessActionExecutionScope(Scope parent, ProcessActionRef processAction, Ref processInstance, Ref nodeInstance,
      boolean suppressBusinessActionErrorsAndWarnings) {
    super(parent);
    this.processInstance = processInstance;
    this.nodeInstance = nodeInstance;
    this.suppressBusinessActionErrorsAndWarnings = suppressBusinessActionErrorsAndWarnings;
  }

  /** Null when the action runs outside a process. */
  public Ref processInstance() { return processInstance; }
  public Ref nodeInstance() { return nodeInstance; }
  public boolean suppressBusinessActionErrorsAndWarnings() { return suppressBusinessActionErrorsAndWarnings; }
}
