// Stand-in for the EC BPM platform: query for the event log entries of a process instance.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.EventLogInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class GetEventLogByProcessInstance extends ObjQuery<EventLogInfo> {
  public GetEventLogByProcessInstance(ProcessInstanceRef processInstance) {}
}
