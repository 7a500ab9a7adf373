// Stand-in for the EC BPM platform: query for a snapshot of process instances; each selection is all (null), some names, or none.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class CreateProcessInstanceSnapshot extends DomainQuery<ProcessInstanceSnapshot> {
  private final RefCollection<ProcessInstanceRef> processInstances;
  private boolean nodeInstances = true;
  private Set<String> processInsVar, nodeInsVar, processInsMeta, nodeInsMeta, relation;

  private CreateProcessInstanceSnapshot(RefCollection<ProcessInstanceRef> processInstances) { this.processInstances = processInstances; }

  public static CreateProcessInstanceSnapshot forAll(ProcessInstanceRef processInstance) { return forAll(RefCollection.of(processInstance)); }

  public static CreateProcessInstanceSnapshot forAll(RefCollection<ProcessInstanceRef> processInstances) {
    return new CreateProcessInstanceSnapshot(processInstances);
  }

  private static Set<String> add(Set<String> sel, String[] names) {
    Set<String> s = sel == null ? new LinkedHashSet<>() : sel;
    s.addAll(Arrays.asList(names));
    return s;
  }

  public CreateProcessInstanceSnapshot withNodeInstances(boolean include) { nodeInstances = include; return this; }
  public CreateProcessInstanceSnapshot withProcessInsVar(String... names) { processInsVar = add(processInsVar, names); return this; }
  public CreateProcessInstanceSnapshot withoutProcessInsVar() { processInsVar = Set.of(); return this; }
  public CreateProcessInstanceSnapshot withNodeInsVar(String... names) { nodeInsVar = add(nodeInsVar, names); return this; }
  public CreateProcessInstanceSnapshot withoutNodeInsVar() { nodeInsVar = Set.of(); return this; }
  public CreateProcessInstanceSnapshot withProcessInsMeta(String... names) { processInsMeta = add(processInsMeta, names); return this; }
  public CreateProcessInstanceSnapshot withNodeInsMeta(String... names) { nodeInsMeta = add(nodeInsMeta, names); return this; }
  public CreateProcessInstanceSnapshot withoutNodeInsMeta() { nodeInsMeta = Set.of(); return this; }
  public CreateProcessInstanceSnapshot withRelation(String... names) { relation = add(relation, names); return this; }
  public CreateProcessInstanceSnapshot withoutRelation() { relation = Set.of(); return this; }

  public RefCollection<ProcessInstanceRef> processInstances() { return processInstances; }
  public boolean nodeInstances() { return nodeInstances; }
  public Set<String> processInsVar() { return processInsVar; }
  public Set<String> nodeInsVar() { return nodeInsVar; }
  public Set<String> processInsMeta() { return processInsMeta; }
  public Set<String> nodeInsMeta() { return nodeInsMeta; }
  public Set<String> relation() { return relation; }
}
