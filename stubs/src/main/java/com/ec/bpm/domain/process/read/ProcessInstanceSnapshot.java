// Stand-in for the EC BPM platform: process instance trees with the meta data, variables and relations asked for.
package com.ec.bpm.domain.process.read;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.bpmn.VariableType;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ProcessInstanceSnapshot implements Serializable {
  private final ObjCollection<ProcessInstanceTree> trees = new ObjCollection<>();
  private final Map<Ref, PropertyAccessor> metas = new LinkedHashMap<>();
  private final Map<VariableInstanceRef, Object> variables = new LinkedHashMap<>();
  private final ObjCollection<Relation> relations = new ObjCollection<>();

  public static ProcessInstanceSnapshot empty() { return new ProcessInstanceSnapshot(); }

  public ObjCollection<ProcessInstanceTree> trees() { return trees; }
  /** Meta data by process / node instance (filled by the BPM server). */
  public Map<Ref, PropertyAccessor> metas() { return metas; }
  /** Variable values (filled by the BPM server). */
  public Map<VariableInstanceRef, Object> variables() { return variables; }
  /** Relations of the process / node instances (filled by the BPM server). */
  public ObjCollection<Relation> relations() { return relations; }

  public void fixTreeNodeLinks() { trees.forEach(ProcessInstanceTree::fixNodeLinks); }

  public PropertyAccessor getMeta(Ref of) { return metas.getOrDefault(of, PropertyAccessor.empty()); }

  public String getMeta(Ref of, String name) { return getMeta(of).getStr(name).orElse(null); }

  public ObjCollection<Relation> getRelations(String name) {
    return relations.stream().filter(r -> name.equals(r.name())).collect(Collectors.toCollection(ObjCollection::new));
  }

  /** The relation of that name from of; an empty one if there is none. */
  public Relation getRelations(String name, Ref of) {
    return relations.stream().filter(r -> name.equals(r.name()) && of.equals(r.of())).findFirst()
        .orElseGet(() -> new Relation(of, name, new RefCollection<>()));
  }

  public Optional<Object> getVarValue(VariableInstanceRef var) { return Optional.ofNullable(variables.get(var)); }

  /** A variable of the tree's (root) process instance. */
  public Optional<Object> variableOf(String name, VariableType type, ProcessInstanceTree tree) {
    return getVarValue(VariableInstanceRef.ofCommon(name, type, null, ProcessInstanceRef.of(tree.of()), name));
  }
}
