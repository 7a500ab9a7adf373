// Stand-in for the EC BPM platform: helpers over variable instance values.
package com.ec.bpm.domain.process.model.var;

import com.ec.bpm.util.Val;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.bpmn.VariableType;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VariableInstanceValues {
  private VariableInstanceValues() {}

  /** The values of the variables of that type, by scoped id. */
  public static Map<String, Object> toMap(ValCollection<VariableInstanceRef, Object> vars, VariableType type) {
    Map<String, Object> map = new LinkedHashMap<>();
    if (vars != null) {
      for (Val<VariableInstanceRef, Object> v : vars) {
        VariableInstanceRef ref = VariableInstanceRef.of(v.of());
        if (ref.variableType() == type) map.put(ref.scopedId(), v.value());
      }
    }
    return map;
  }
}
