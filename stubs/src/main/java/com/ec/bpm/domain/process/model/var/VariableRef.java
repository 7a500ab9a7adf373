// Stand-in for the EC BPM platform: ref of a variable of a process definition (scoped id, variable type).
package com.ec.bpm.domain.process.model.var;

import com.ec.bpm.Ref;
import com.ec.bpm.util.bpmn.VariableType;

public class VariableRef extends Ref {
  public static final String TypeId = "5f0c1a07";

  private VariableRef(Object[] id, String name) { super(TypeId, id, name); }

  public static VariableRef ofCommon(String scopedId, VariableType type) { return ofCommon(scopedId, type, scopedId); }

  public static VariableRef ofCommon(String scopedId, VariableType type, String name) {
    return new VariableRef(new Object[] {scopedId, type == null ? null : type.name()}, name);
  }

  public static VariableRef of(Ref r) {
    if (r == null || r instanceof VariableRef) return (VariableRef) r;
    if (!TypeId.equals(r.typeId())) throw new IllegalArgumentException("Not a variable ref: " + r);
    return new VariableRef(r.id().toArray(), r.name());
  }

  public String scopedId() { return id().getString(0); }
}
