// Stand-in for the EC BPM platform: an event log entry of a process instance (optionally of one of its node instances).
package com.ec.bpm.domain.process.read;

import com.ec.bpm.domain.process.model.misc.EventLogRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.util.Obj;
import java.util.Date;

public class EventLogInfo extends Obj<EventLogRef> {
  private final ProcessInstanceRef processInstance;
  private final NodeInstanceRef nodeInstance;
  private final Date date;
  private final String description;
  private final EventLogData data;

  public EventLogInfo(EventLogRef of, ProcessInstanceRef processInstance, NodeInstanceRef nodeInstance, Date date,
      String description, EventLogData data) {
    super(of);
    this.processInstance = processInstance;
    this.nodeInstance = nodeInstance;
    this.date = date;
    this.description = description;
    this.data = data == null ? new EventLogData() : data;
  }

  public ProcessInstanceRef processInstance() { return processInstance; }
  public NodeInstanceRef nodeInstance() { return nodeInstance; }
  public Date date() { return date; }
  public String description() { return description; }
  public EventLogData data() { return data; }
}
