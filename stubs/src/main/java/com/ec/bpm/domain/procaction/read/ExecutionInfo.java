// Stand-in for the EC BPM platform: a finished run of a process action on a node instance (its inputs and results).
package com.ec.bpm.domain.procaction.read;

import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.util.PropertyAccessor;

public class ExecutionInfo {
  private final ProcessActionRef processAction;
  private final PropertyAccessor inputs;

  public ExecutionInfo(ProcessActionRef processAction, PropertyAccessor inputs, PropertyAccessor results) {
    this.processAction = processAction;
    this.inputs = inputs;
  }

  public ProcessActionRef processAction() { return processAction; }
  public PropertyAccessor inputs() { return inputs; }
}
