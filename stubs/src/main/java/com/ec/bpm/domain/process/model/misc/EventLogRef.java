// Stand-in for the EC BPM platform: ref of an event log entry (log id).
package com.ec.bpm.domain.process.model.misc;

import com.ec.bpm.Ref;

public class EventLogRef extends Ref {
  public static final String TypeId = "5f0c1a09";

  public EventLogRef(long logId) { super(TypeId, new Object[] {logId}, null); }

  public long logId() { return id().getLong(0); }
}
