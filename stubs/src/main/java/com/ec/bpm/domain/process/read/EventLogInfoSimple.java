// Stand-in for the EC BPM platform: summary line of an event log entry.
package com.ec.bpm.domain.process.read;

import com.ec.bpm.domain.process.model.misc.EventLogRef;
import com.ec.bpm.util.Obj;
import java.util.Date;

public class EventLogInfoSimple extends Obj<EventLogRef> {
  private final Date time;
  private final String nodeName;
  private final String description;

  public EventLogInfoSimple(EventLogRef of, Date time, String nodeName, String description) {
    super(of);
    this.time = time;
    this.nodeName = nodeName;
    this.description = description;
  }

  public Date getTime() { return time; }
  public String getNodeName() { return nodeName; }
  public String getDescription() { return description; }
}
