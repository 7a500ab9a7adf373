// Stand-in for the EC BPM platform: ref of a node instance (node instance id, node id, and its process instance's id values).
package com.ec.bpm.domain.process.model.node;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import java.util.Optional;

public class NodeInstanceRef extends Ref {
  public static final String TypeId = "5f0c1a04";

  private NodeInstanceRef(Object[] id, String name) { super(TypeId, id, name); }

  public static NodeInstanceRef ofCommon(Object nodeInstanceId, String nodeId, ProcessInstanceRef pi, String name) {
    return new NodeInstanceRef(new Object[] {nodeInstanceId, nodeId, pi.processInstanceId(), pi.processId(), pi.deploymentId()}, name);
  }

  public static Optional<NodeInstanceRef> ofConvertible(Ref r) {
    return r instanceof NodeInstanceRef n ? Optional.of(n)
        : r != null && TypeId.equals(r.typeId()) ? Optional.of(new NodeInstanceRef(r.id().toArray(), r.name())) : Optional.empty();
  }

  public static NodeInstanceRef of(Ref r) {
    return r == null ? null : ofConvertible(r).orElseThrow(() -> new IllegalArgumentException("Not a node instance ref: " + r));
  }

  public Long nodeInstanceId() { return id().getLong(0); }
  public String nodeId() { return id().getString(1); }

  /** The full ref of the node instance's process instance. */
  public ProcessInstanceRef processInstance() {
    return ProcessInstanceRef.ofCommon(id().get(2), id().getString(3), id().getString(4), null);
  }
}
