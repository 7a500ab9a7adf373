/*
 * Scope extension for process action handler resolution. When the resolved handler type is a
 * BusinessAction type, the resolved handler is replaced with a BusinessActionHandler built from
 * that type. Any other type is left as resolved.
 */
package com.ec.bpm.ext.ec.domain.extensions;

import com.ec.bpm.domain.procaction.impl.extending.AfterProcessActionHandlerResolvedL;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionHandlerResolvingScope;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.sandbox.IScopeExtension;
import com.ec.eccore.controller.event.BusinessAction;

public class BusinessActionAsProcessActionHandlerSupport implements IScopeExtension<ProcessActionHandlerResolvingScope>
{
    @Accepts(AfterProcessActionHandlerResolvedL.class)
    protected void accept(AfterProcessActionHandlerResolvedL event)
    {
        // isAssignableFrom matches BusinessAction itself as well as any class that implements or
        // extends it.
        if (BusinessAction.class.isAssignableFrom(event.handlerType()))
        {
            BusinessActionHandler handler = BusinessActionHandler.of(event.handlerType());
            event.setResolvedHandler(handler);
        }
    }

    /**
     * The extension holds no state, so there is nothing to release.
     */
    @Override
    public void close()
    {
    }
}
