// Stand-in for the EC BPM platform: scope in which the resolver of a process action's parameter mappings is created.
package com.ec.bpm.domain.procaction.impl.extending;

import com.ec.bpm.infrastructure.sandbox.Scope;

public class ParameterMappingExpressionResolverCreationScope extends Scope {
  public ParameterMappingExpressionResolverCreationScope(Scope parent) {
    super(parent);
  }
}
