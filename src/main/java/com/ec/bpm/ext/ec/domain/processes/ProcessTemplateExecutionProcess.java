/*
 * Turns a template execution into a process instance and then labels that instance's variables.
 * When a template is executed, it posts a command to create an instance tagged with creator,
 * business action and schedule metadata. When an instance starts, it reads the business action
 * number back from the instance metadata under the same key. It then fetches that template's
 * parameters and stores a label and description for each as variable metadata.
 */
package com.ec.bpm.ext.ec.domain.processes;

import com.ec.bpm.domain.process.commands.CreateProcessInstance;
import com.ec.bpm.domain.process.events.ProcessInstanceStarted;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.events.ProcessTemplateExecuted;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateParameters;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.domain.ProcessManagerBase;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;

public class ProcessTemplateExecutionProcess extends ProcessManagerBase {

    @Accepts(ProcessTemplateExecuted.class)
    protected void accept(ProcessTemplateExecuted event) {
        ProcessRef ref = new ProcessRef(event.processId(), event.deploymentId());

        PropertyAccessor meta = PropertyAccessor.build(
                ProcessMetaNames.ProcessInstanceCreator, event.user().name(),
                ProcessMetaNames.BusinessActionNumber, event.source().businessActionId(),
                ProcessMetaNames.BusinessActionName, event.source().name(),
                ProcessMetaNames.ScheduleNo, event.ecSchedulerNumber());

        domainSupport().post(new CreateProcessInstance(ref, event.parameters(), meta));
    }

    @Accepts(ProcessInstanceStarted.class)
    protected void accept(ProcessInstanceStarted event) {
        // If the metadata has no business action number, the empty collection leaves nothing to
        // persist, so no variable metadata is written.
        event.meta().getLong(ProcessMetaNames.BusinessActionNumber)
                .map(baNum -> queryService().query(new GetProcessTemplateParameters(ProcessTemplateRef.of(baNum))))
                .orElse(ObjCollection.empty())
                .forEach(p -> {
                    PropertyAccessor variableMeta = PropertyAccessor.empty();
                    variableMeta.set("ecbpm.domain.process.label", p.name());
                    variableMeta.set("ecbpm.domain.process.description", p.description());
                    // For each parameter, the metadata store is taken from the current scope and
                    // the entry is tied to the started instance through event.source().
                    currentScope().services().require(IMetaStore.class)
                            .persist(event.source(), VariableInstanceRef.ofCommon(p.name(), event.source(), p.name()), variableMeta);
                });
    }
}
