// Stand-in for the EC BPM platform: command to send an event (e.g. a signal) to one process instance.
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.domain.process.model.ProcessEventType;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.util.PropertyAccessor;

public class SendProcessInstanceEvent extends DomainCommand<ProcessInstanceRef> {
  public SendProcessInstanceEvent(ProcessInstanceRef processInstance, ProcessEventType type, String name, PropertyAccessor data) {
    super(processInstance);
  }
}
