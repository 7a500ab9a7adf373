// Stand-in for the EC BPM platform: a process instance was created and started (with the meta data given on creation).
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.PropertyAccessor;

public class ProcessInstanceStarted extends DomainEvent<ProcessInstanceRef> {
  private final PropertyAccessor meta;

  public ProcessInstanceStarted(ProcessInstanceRef source, PropertyAccessor meta) {
    super(source);
    this.meta = meta == null ? PropertyAccessor.empty() : meta;
  }

  public PropertyAccessor meta() { return meta; }
}
