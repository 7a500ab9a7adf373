// Stand-in for the EC BPM platform: command to abort a process instance.
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class AbortProcessInstance extends DomainCommand<ProcessInstanceRef> {
  public AbortProcessInstance(ProcessInstanceRef processInstance) { super(processInstance); }
}
