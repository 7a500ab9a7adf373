// Stand-in for the EC BPM platform: query for a snapshot of node instances; each selection is all (null) or some names.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.read.NodeInstanceSnapshot;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class CreateNodeInstanceSnapshot extends DomainQuery<NodeInstanceSnapshot> {
  private final RefCollection<NodeInstanceRef> nodeInstances;
  private Set<String> nodeInsVar, nodeInsMeta;

  private CreateNodeInstanceSnapshot(RefCollection<NodeInstanceRef> nodeInstances) { this.nodeInstances = nodeInstances; }

  public static CreateNodeInstanceSnapshot forAll(NodeInstanceRef nodeInstance) { return new CreateNodeInstanceSnapshot(RefCollection.of(nodeInstance)); }

  public CreateNodeInstanceSnapshot withNodeInsVar(String... names) {
    (nodeInsVar = nodeInsVar == null ? new LinkedHashSet<>() : nodeInsVar).addAll(Arrays.asList(names));
    return this;
  }

  public CreateNodeInstanceSnapshot withNodeInsMeta(String... names) {
    (nodeInsMeta = nodeInsMeta == null ? new LinkedHashSet<>() : nodeInsMeta).addAll(Arrays.asList(names));
    return this;
  }

  public RefCollection<NodeInstanceRef> nodeInstances() { return nodeInstances; }
  public Set<String> nodeInsVar() { return nodeInsVar; }
  public Set<String> nodeInsMeta() { return nodeInsMeta; }
}
