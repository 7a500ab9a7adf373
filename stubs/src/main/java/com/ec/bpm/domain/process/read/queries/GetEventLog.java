// Stand-in for the EC BPM platform: query for one event log entry.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.misc.EventLogRef;
import com.ec.bpm.domain.process.read.EventLogInfo;
import com.ec.bpm.infrastructure.domain.DomainQuery;

public class GetEventLog extends DomainQuery<EventLogInfo> {
  private final EventLogRef log;

  public GetEventLog(EventLogRef log) { this.log = log; }

  public EventLogRef log() { return log; }
}
