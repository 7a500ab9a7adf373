// Stand-in for the EC BPM platform: ref of a process definition (process id, deployment id, extra id parts).
package com.ec.bpm.domain.process.model.process;

import com.ec.bpm.Ref;
import java.util.stream.Stream;

public class ProcessRef extends Ref {
  public static final String TypeId = "5f0c1a01";

  public ProcessRef(String processId, String deploymentId) { this(processId, deploymentId, new Object[0], null); }

  public ProcessRef(String processId, String deploymentId, Object[] extra, String name) {
    this(Stream.concat(Stream.of(processId, deploymentId), Stream.of(extra == null ? new Object[0] : extra)).toArray(), name);
  }

  private ProcessRef(Object[] id, String name) { super(TypeId, id, name); }

  public static ProcessRef ofCommon(String processId, String deploymentId, String name) {
    return new ProcessRef(processId, deploymentId, null, name);
  }

  public static boolean ofSameType(Ref r) { return r != null && TypeId.equals(r.typeId()); }

  public static ProcessRef of(Ref r) {
    if (r == null || r instanceof ProcessRef) return (ProcessRef) r;
    if (!ofSameType(r)) throw new IllegalArgumentException("Not a process ref: " + r);
    return new ProcessRef(r.id().toArray(), r.name());
  }

  public String processId() { return id().getString(0); }
  public String deploymentId() { return id().getString(1); }
}
