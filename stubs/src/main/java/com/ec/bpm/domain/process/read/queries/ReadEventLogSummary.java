// Stand-in for the EC BPM platform: query for the event log summary of a process instance (or of one of its node instances).
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.EventLogInfoSimple;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class ReadEventLogSummary extends ObjQuery<EventLogInfoSimple> {
  private final ProcessInstanceRef processInstance;
  private final NodeInstanceRef nodeInstance;

  public ReadEventLogSummary(ProcessInstanceRef processInstance) { this(processInstance, null); }

  public ReadEventLogSummary(ProcessInstanceRef processInstance, NodeInstanceRef nodeInstance) {
    this.processInstance = processInstance;
    this.nodeInstance = nodeInstance;
  }

  public ProcessInstanceRef processInstance() { return processInstance; }
  public NodeInstanceRef nodeInstance() { return nodeInstance; }
}
