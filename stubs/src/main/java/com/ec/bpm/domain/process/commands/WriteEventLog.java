// Stand-in for the EC BPM platform: command to append an entry to the event log of a process instance.
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.EventLogData;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class WriteEventLog extends DomainCommand<ProcessInstanceRef> {
  private final NodeInstanceRef nodeInstance;
  private final EventLogData data;
  private final String description;

  public WriteEventLog(ProcessInstanceRef processInstance, NodeInstanceRef nodeInstance, EventLogData data, String description) {
    super(processInstance);
    this.nodeInstance = nodeInstance;
    this.data = data;
    this.description = description;
  }

  public NodeInstanceRef nodeInstance() { return nodeInstance; }
  public EventLogData data() { return data; }
  public String description() { return description; }
}
