/*
 * After a process action has executed, makes sure its handler result holds an "ActionResult"
 * entry. If the handler did not set one, a successful entry is created in its place.
 */
package com.ec.bpm.ext.ec.domain.extensions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.extending.AfterProcessActionExecutionL;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.sandbox.IScopeExtension;
import com.ec.frmw.jbpm.services.action.ActionResult;
import com.ec.frmw.jbpm.systems.common.services.action.ActionState;

public class MissingActionResultInject implements IScopeExtension<ProcessActionExecutionScope>
{
    @Accepts(AfterProcessActionExecutionL.class)
    protected void accept(AfterProcessActionExecutionL event)
    {
        HandlerResult handlerResult = event.result();

        // An ActionResult the handler already set is kept, whatever its state.
        if (!handlerResult.result().contains("ActionResult"))
        {
            // The created result has state Succeed and the handler's message. Its map comes from
            // toMap(), which is called before the ActionResult key itself is set.
            handlerResult.result().set("ActionResult", new ActionResult(ActionState.Succeed, handlerResult.message(), handlerResult.result().toMap()));
        }
    }

    @Override
    public void close()
    {
    }
}
