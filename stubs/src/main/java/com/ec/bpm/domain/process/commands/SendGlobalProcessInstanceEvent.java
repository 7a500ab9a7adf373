// Stand-in for the EC BPM platform: command to send an event (e.g. a signal) to every process instance waiting for it.
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.domain.process.model.ProcessEventType;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.util.EmptyRef;
import com.ec.bpm.util.PropertyAccessor;

public class SendGlobalProcessInstanceEvent extends DomainCommand<EmptyRef> {
  private final String name;
  private final PropertyAccessor data;

  public SendGlobalProcessInstanceEvent(ProcessEventType type, String name, PropertyAccessor data) {
    super(EmptyRef.instance());
    this.name = name;
    this.data = data;
  }

  public String name() { return name; }
  public PropertyAccessor data() { return data; }
}
