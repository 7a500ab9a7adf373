/*
 * Bridges external process tasks and process actions in both directions. A requested external task
 * becomes a command that runs the process action of the same name. Each of the three outcomes of
 * that action (completed, completed with warning, failed) is turned back into the matching
 * external task event. That return path fires only when the outcome's meta holds an
 * external_data_ref entry. The handlers keep no state between calls, so that entry is the only
 * link back to the task.
 */
package com.ec.bpm.ext.ec.domain.processes;

import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.domain.procaction.commands.ExecuteProcessAction;
import com.ec.bpm.domain.procaction.events.ProcessActionCompleted;
import com.ec.bpm.domain.procaction.events.ProcessActionCompletedWithWarning;
import com.ec.bpm.domain.procaction.events.ProcessActionFailed;
import com.ec.bpm.domain.process.events.ExternalTaskCompleted;
import com.ec.bpm.domain.process.events.ExternalTaskCompletedWithWarning;
import com.ec.bpm.domain.process.events.ExternalTaskFailed;
import com.ec.bpm.domain.process.events.ExternalTaskRequested;
import com.ec.bpm.domain.process.model.misc.ExternalTaskRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableName;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Refs;

import org.apache.log4j.Logger;

public class ProcessActionExecutionProcessManager extends DomainMessageHandlerBase {
    private static final Logger log = Logger.getLogger(ProcessActionExecutionProcessManager.class);

    /**
     * Built once at class load by VariableName.internalize under the ba namespace, for an action's
     * text and status.
     */
    public static final String BusinessActionText = VariableName.internalize("ba", "text");
    public static final String BusinessActionStatus = VariableName.internalize("ba", "status");

    @Accepts(ExternalTaskRequested.class)
    protected void accept(ExternalTaskRequested event) {
        // The task name is used directly as the process action name. The task's variables are
        // passed on with an empty property set, and the source and node instance of the request go
        // with the command.
        domainSupport().post(new ExecuteProcessAction(
                new ProcessActionRef(event.taskName()),
                event.variables(),
                PropertyAccessor.empty(),
                event.source(),
                event.nodeInstance()
        ));
    }

    @Accepts(ProcessActionCompleted.class)
    protected void accept(ProcessActionCompleted event) {
        // Both refs come from the outcome event, so the posted task event names the same process
        // and node instance the action reported.
        ProcessInstanceRef processInstance = ProcessInstanceRef.of(event.processInstance());
        NodeInstanceRef nodeInstance = NodeInstanceRef.of(event.nodeInstance());

        // The meta entry is parsed as a JSON ref. If the entry is absent, or the ref cannot be
        // converted to an external task ref, nothing is posted, so an action not tied to an
        // external task ends here without effect.
        event.meta()
                .getStr("external_data_ref")
                .map(Refs::fromJson)
                .flatMap(ExternalTaskRef::ofConvertible)
                .ifPresent(extTask -> domainSupport().post(new ExternalTaskCompleted(
                        processInstance,
                        event.source().actionName(),
                        nodeInstance,
                        event.arguments(),
                        event.results(),
                        extTask,
                        event.message()
                )));
    }

    @Accepts(ProcessActionCompletedWithWarning.class)
    protected void accept(ProcessActionCompletedWithWarning event) {
        ProcessInstanceRef processInstance = ProcessInstanceRef.of(event.processInstance());
        NodeInstanceRef nodeInstance = NodeInstanceRef.of(event.nodeInstance());

        // Same lookup as for plain completion; only the posted event type differs, so the process
        // learns of the warning.
        event.meta()
                .getStr("external_data_ref")
                .map(Refs::fromJson)
                .flatMap(ExternalTaskRef::ofConvertible)
                .ifPresent(extTask -> domainSupport().post(new ExternalTaskCompletedWithWarning(
                        processInstance,
                        event.source().actionName(),
                        nodeInstance,
                        event.arguments(),
                        event.results(),
                        extTask,
                        event.message()
                )));
    }

    @Accepts(ProcessActionFailed.class)
    protected void accept(ProcessActionFailed event) {
        ProcessInstanceRef processInstance = ProcessInstanceRef.of(event.processInstance());
        NodeInstanceRef nodeInstance = NodeInstanceRef.of(event.nodeInstance());

        // A failure carries the exception in place of results and message, so the failed task
        // event gets no results.
        event.meta()
                .getStr("external_data_ref")
                .map(Refs::fromJson)
                .flatMap(ExternalTaskRef::ofConvertible)
                .ifPresent(extTask -> domainSupport().post(new ExternalTaskFailed(
                        processInstance,
                        event.source().actionName(),
                        nodeInstance,
                        event.arguments(),
                        event.exception(),
                        extTask)));
    }
}
