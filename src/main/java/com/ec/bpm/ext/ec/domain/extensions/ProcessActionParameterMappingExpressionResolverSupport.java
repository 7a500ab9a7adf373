/*
 * Runs when a parameter mapping expression resolver is created. It registers expression method
 * supports on the new resolver from two sources: the general ExpressionMethods and the Ec-scoped
 * ExpressionMethodsEcScoped.
 */
package com.ec.bpm.ext.ec.domain.extensions;

import com.ec.bpm.domain.procaction.impl.extending.AfterParameterMappingExpressionResolverCreatedL;
import com.ec.bpm.domain.procaction.impl.extending.ParameterMappingExpressionResolverCreationScope;
import com.ec.bpm.ext.ec.util.ExpressionMethods;
import com.ec.bpm.ext.ec.util.ExpressionMethodsEcScoped;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.sandbox.IScopeExtension;

public class ProcessActionParameterMappingExpressionResolverSupport implements IScopeExtension<ParameterMappingExpressionResolverCreationScope>
{
    @Accepts(AfterParameterMappingExpressionResolverCreatedL.class)
    protected void accept(AfterParameterMappingExpressionResolverCreatedL event)
    {
        // Registration happens while the resolver is being set up, so these methods are available
        // to the expressions it resolves afterwards.
        ExpressionMethods.addAllSupports(event.resolver());
        ExpressionMethodsEcScoped.addAllSupports(event.resolver());
    }

    @Override
    public void close()
    {
    }
}
