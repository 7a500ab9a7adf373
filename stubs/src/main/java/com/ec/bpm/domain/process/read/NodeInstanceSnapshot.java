// Stand-in for the EC BPM platform: node instances (state, times) with the meta data and variables asked for.
package com.ec.bpm.domain.process.read;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.util.PropertyAccessor;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class NodeInstanceSnapshot implements Serializable {
  private final Map<Ref, ProcessInstanceTree.Node> nodes = new LinkedHashMap<>();
  private final Map<Ref, PropertyAccessor> metas = new LinkedHashMap<>();
  private final Map<VariableInstanceRef, Object> variables = new LinkedHashMap<>();

  /** The node instances by ref (filled by the BPM server). */
  public Map<Ref, ProcessInstanceTree.Node> nodes() { return nodes; }
  public Map<Ref, PropertyAccessor> metas() { return metas; }
  public Map<VariableInstanceRef, Object> variables() { return variables; }

  public Date startTimeOf(Ref nodeInstance) { return node(nodeInstance).map(ProcessInstanceTree.Node::startTime).orElse(null); }
  public Date completionTimeOf(Ref nodeInstance) { return node(nodeInstance).map(ProcessInstanceTree.Node::completionTime).orElse(null); }
  public NodeInstanceState stateOf(Ref nodeInstance) { return node(nodeInstance).map(n -> (NodeInstanceState) n.state()).orElse(null); }
  public PropertyAccessor getMeta(Ref of) { return metas.getOrDefault(of, PropertyAccessor.empty()); }
  public Optional<Object> getVarValue(VariableInstanceRef var) { return Optional.ofNullable(variables.get(var)); }

  private Optional<ProcessInstanceTree.Node> node(Ref r) { return Optional.ofNullable(nodes.get(r)); }
}
