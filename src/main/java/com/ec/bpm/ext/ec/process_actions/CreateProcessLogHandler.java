/*
 * Writes one event log entry for the current process instance, using the required description, by
 * posting a WriteEventLog command through the domain support service. The output repeats every
 * incoming argument except the description key, so later steps keep the other parameters.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.domain.process.commands.WriteEventLog;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.util.PropertyAccessor;

/**
 * Eseménylogot ír a folyamathoz. Egy kötelező paramétere van, a leírás.
 * Input param:
 *  create_process_log.log.description -> leírás
 */
public class CreateProcessLogHandler implements IProcessActionHandler {
    public static final String DescParam = "create_process_log.log.description";

    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
        String desc = args.requireStr(DescParam);
        // The node instance is optional: if the scope's node instance cannot be converted to a
        // NodeInstanceRef, the entry is written against the process alone with a null node.
        NodeInstanceRef nodeInstance = NodeInstanceRef.ofConvertible(scope.nodeInstance()).orElse(null);
        ProcessInstanceRef processInstance = ProcessInstanceRef.of(scope.processInstance());
        IDomainSupport domainSupport = scope.services().require(IDomainSupport.class);
        WriteEventLog writeEventLog = new WriteEventLog(processInstance, nodeInstance, null, desc);
        domainSupport.post(writeEventLog);
        // The output is sized from the incoming arguments because it holds at most that many
        // entries.
        PropertyAccessor results = PropertyAccessor.ofSize(args.size());
        results.setAll(args.toMap());
        results.remove(DescParam);
        return HandlerResult.of(results);
    }
}
