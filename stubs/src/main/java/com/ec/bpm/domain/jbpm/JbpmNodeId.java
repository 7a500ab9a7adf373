// Stand-in for the EC BPM platform: engine-side id of a node definition within a process definition.
package com.ec.bpm.domain.jbpm;

import com.ec.bpm.Ref;

public class JbpmNodeId extends Ref {
  public static final String TypeId = "6a3f0b22";

  public JbpmNodeId(String nodeUniqueId, String nodeType, JbpmProcessId process, String name) {
    super(TypeId, new Object[] {nodeUniqueId, nodeType,
        process == null ? null : process.processId(), process == null ? null : process.deploymentId()}, name);
  }

  public static boolean ofSameType(Ref ref) { return ref != null && TypeId.equals(ref.typeId()); }

  public static JbpmNodeId of(Ref ref) {
    if (ref == null || ref instanceof JbpmNodeId) return (JbpmNodeId) ref;
    Ref.Id id = ref.id();
    return new JbpmNodeId(id.getString(0), id.getString(1), new JbpmProcessId(id.getString(2), id.getString(3)), ref.name());
  }

  public String nodeUniqueId() { return id().getString(0); }
  public String nodeType() { return id().getString(1); }
  public String processId() { return id().getString(2); }
  public String deploymentId() { return id().getString(3); }
}
