// Stand-in for the EC BPM platform: query for the event log entries of a node instance.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.read.EventLogInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class GetEventLogByNodeInstance extends ObjQuery<EventLogInfo> {
  public GetEventLogByNodeInstance(NodeInstanceRef nodeInstance) {}
}
