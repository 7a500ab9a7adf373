// Stand-in for the EC BPM platform: ref of a process instance (instance id, process id, deployment id).
package com.ec.bpm.domain.process.model.process;

import com.ec.bpm.Ref;
import java.util.Optional;

public class ProcessInstanceRef extends Ref {
  public static final String TypeId = "5f0c1a02";

  private ProcessInstanceRef(Object[] id, String name) { super(TypeId, id, name); }

  public static ProcessInstanceRef ofCommon(Object processInstanceId, String processId, String deploymentId, String name) {
    return new ProcessInstanceRef(new Object[] {processInstanceId, processId, deploymentId}, name);
  }

  public static boolean ofSameType(Ref r) { return r != null && TypeId.equals(r.typeId()); }

  public static Optional<ProcessInstanceRef> ofConvertible(Ref r) {
    return r instanceof ProcessInstanceRef p ? Optional.of(p)
        : ofSameType(r) ? Optional.of(new ProcessInstanceRef(r.id().toArray(), r.name())) : Optional.empty();
  }

  public static ProcessInstanceRef of(Ref r) {
    return r == null ? null : ofConvertible(r).orElseThrow(() -> new IllegalArgumentException("Not a process instance ref: " + r));
  }

  public Long processInstanceId() { return id().getLong(0); }
  public String processId() { return id().getString(1); }
  public String deploymentId() { return id().getString(2); }
}
