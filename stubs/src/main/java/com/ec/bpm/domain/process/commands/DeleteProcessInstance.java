// Stand-in for the EC BPM platform: command to delete a (finished) process instance and its data.
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class DeleteProcessInstance extends DomainCommand<ProcessInstanceRef> {
  public DeleteProcessInstance(ProcessInstanceRef processInstance) { super(processInstance); }
}
