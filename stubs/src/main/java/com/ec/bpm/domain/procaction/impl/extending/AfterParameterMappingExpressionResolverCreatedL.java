// Stand-in for the EC BPM platform: listener event letting extensions add methods to a parameter-mapping resolver.
package com.ec.bpm.domain.procaction.impl.extending;

import com.ec.bpm.util.expression.ExpressionResolver;

public class AfterParameterMappingExpressionResolverCreatedL {
  private final ExpressionResolver resolver;

  public AfterParameterMappingExpressionResolverCreatedL(ExpressionResolver resolver) { this.resolver = resolver; }

  public ExpressionResolver resolver() { return resolver; }
}
