// Stand-in for the EC BPM platform: ref of a node of a process definition (node id, node type, process id, deployment id).
package com.ec.bpm.domain.process.model.node;

import com.ec.bpm.Ref;
import java.util.stream.Stream;

public class NodeRef extends Ref {
  public static final String TypeId = "5f0c1a03";

  private NodeRef(Object[] id, String name) { super(TypeId, id, name); }

  /** process: the process id and deployment id of the enclosing process. */
  public static NodeRef of(String nodeId, String nodeType, Object[] process, String name) {
    return new NodeRef(Stream.concat(Stream.of(nodeId, nodeType), Stream.of(process)).toArray(), name);
  }

  public static boolean ofSameType(Ref r) { return r != null && TypeId.equals(r.typeId()); }

  public static NodeRef of(Ref r) {
    if (r == null || r instanceof NodeRef) return (NodeRef) r;
    if (!ofSameType(r)) throw new IllegalArgumentException("Not a node ref: " + r);
    return new NodeRef(r.id().toArray(), r.name());
  }

  public String nodeId() { return id().getString(0); }
  public String nodeType() { return id().getString(1); }
}
