// Stand-in for the EC BPM platform: engine-side id of a process definition (process id + deployment id).
package com.ec.bpm.domain.jbpm;

import com.ec.bpm.Ref;

public class JbpmProcessId extends Ref {
  public static final String TypeId = "6a3f0b21";

  public JbpmProcessId(String processId, String deploymentId) { this(processId, deploymentId, null); }

  public JbpmProcessId(String processId, String deploymentId, String name) {
    super(TypeId, new Object[] {processId, deploymentId}, name);
  }

  public static boolean ofSameType(Ref ref) { return ref != null && TypeId.equals(ref.typeId()); }

  public static JbpmProcessId of(Ref ref) {
    return ref == null || ref instanceof JbpmProcessId ? (JbpmProcessId) ref
        : new JbpmProcessId(ref.id().getString(0), ref.id().getString(1), ref.name());
  }

  public String processId() { return id().getString(0); }
  public String deploymentId() { return id().getString(1); }
}
