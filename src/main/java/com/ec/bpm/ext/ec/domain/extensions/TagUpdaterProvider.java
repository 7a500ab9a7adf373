/*
 * Gives process actions an optional callback for setting a viewer tag. Before execution, if the
 * argument ecbpm_use_tag_updater is true, a Consumer<String> is stored in the arguments under
 * TagUpdaterParameter. Calling the consumer posts a SetViewerTag command for the node and process
 * instance through the scope's IDomainSupport. After execution the same key is removed from the
 * handler result, so the callback does not stay in the output.
 */
package com.ec.bpm.ext.ec.domain.extensions;

import com.ec.bpm.domain.procaction.impl.extending.AfterProcessActionExecutionL;
import com.ec.bpm.domain.procaction.impl.extending.BeforeProcessActionExecutionL;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.domain.process.commands.SetViewerTag;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.sandbox.IScopeExtension;

import java.util.function.Consumer;

public class TagUpdaterProvider implements IScopeExtension<ProcessActionExecutionScope>
{
    public static final String TagUpdaterParameter = "ecbpm_vtag.tag_updater";

    /**
     * Kept so that the domain service can be looked up when the callback runs.
     */
    private ProcessActionExecutionScope scope;


    public TagUpdaterProvider(ProcessActionExecutionScope scope)
    {
        this.scope = scope;
    }

    @Accepts(BeforeProcessActionExecutionL.class)
    protected void accept(BeforeProcessActionExecutionL event)
    {
        appendTagUpdater(event);
    }

    @Accepts(AfterProcessActionExecutionL.class)
    protected void accept(AfterProcessActionExecutionL event)
    {
        event.result().result().remove(TagUpdaterParameter);
    }

    private void appendTagUpdater(BeforeProcessActionExecutionL event)
    {
        // If the flag is missing or false, no callback is added.
        if (!event.arguments().getBool("ecbpm_use_tag_updater").orElse(false))
        {
            return;
        }

        Consumer<String> vtagUpdater;

        // With no node instance, a do-nothing consumer is still stored, so the action can call the
        // updater without checking for it.
        if (event.nodeInstance() == null)
        {
            vtagUpdater = (tag) -> {};
        }
        else vtagUpdater = (tag) ->
        {
            // The service is looked up on each call to the consumer, not when the consumer is
            // created.
            IDomainSupport domain = scope.services().require(IDomainSupport.class);
            domain.post(SetViewerTag.on(event.nodeInstance(), tag, ProcessInstanceRef.of(event.processInstance())));
        };

        event.arguments().set(TagUpdaterParameter, vtagUpdater);
    }

    @Override
    public void close()
    {

    }
}
