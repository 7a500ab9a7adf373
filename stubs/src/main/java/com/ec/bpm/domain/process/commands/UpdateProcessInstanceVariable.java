// Stand-in for the EC BPM platform: command to set the value of a process instance variable.
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class UpdateProcessInstanceVariable extends DomainCommand<VariableInstanceRef> {
  public UpdateProcessInstanceVariable(VariableInstanceRef variable, Object value) {
    super(variable);
  }
}
