// Stand-in for the EC BPM platform: command to start an instance of a process with parameters and meta data.
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.util.PropertyAccessor;

public class CreateProcessInstance extends DomainCommand<ProcessRef> {
  private final PropertyAccessor parameters;
  private final PropertyAccessor meta;

  public CreateProcessInstance(ProcessRef process, PropertyAccessor parameters, PropertyAccessor meta) {
    super(process);
    this.parameters = parameters == null ? PropertyAccessor.empty() : parameters;
    this.meta = meta == null ? PropertyAccessor.empty() : meta;
  }

  public PropertyAccessor parameters() { return parameters; }
  public PropertyAccessor meta() { return meta; }
}
