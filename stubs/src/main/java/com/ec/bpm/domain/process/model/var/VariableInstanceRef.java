// Stand-in for the EC BPM platform: ref of a variable instance (scoped id, variable type, process instance id, node instance id).
package com.ec.bpm.domain.process.model.var;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.util.bpmn.VariableType;

public class VariableInstanceRef extends Ref {
  public static final String TypeId = "5f0c1a06";

  private VariableInstanceRef(Object[] id, String name) { super(TypeId, id, name); }

  /** A node instance variable (input or output of the node instance). */
  public static VariableInstanceRef ofCommon(String scopedId, VariableType type, NodeInstanceRef nodeInstance, ProcessInstanceRef processInstance, String name) {
    return new VariableInstanceRef(new Object[] {scopedId, type.name(), processInstance.processInstanceId(),
        nodeInstance == null ? null : nodeInstance.nodeInstanceId()}, name);
  }

  /** A process instance variable. */
  public static VariableInstanceRef ofCommon(String scopedId, ProcessInstanceRef processInstance, String name) {
    return ofCommon(scopedId, VariableType.Both, null, processInstance, name);
  }

  public static VariableInstanceRef of(Ref r) {
    if (r == null || r instanceof VariableInstanceRef) return (VariableInstanceRef) r;
    if (!TypeId.equals(r.typeId())) throw new IllegalArgumentException("Not a variable instance ref: " + r);
    return new VariableInstanceRef(r.id().toArray(), r.name());
  }

  public String scopedId() { return id().getString(0); }
  public VariableType variableType() { return VariableType.valueOf(id().getString(1)); }
}
