/*
 * Supplies an IEcbpmSupportFactory that hands out DefaultEcbpmSupport objects only while a process
 * action is running. The factory reads the container sandbox's current scope and takes the process
 * and node instances from it. It wraps them, with the sandbox supplier, in a context whose
 * overrides turn variable names into VariableInstanceRef values for that node or process instance.
 */
package com.ec.bpm.ext.ec.integration;

import com.ec.bpm.Ref;
import com.ec.bpm.api.process.EcbpmSupport;
import com.ec.bpm.api.process.EcbpmSupportContext;
import com.ec.bpm.api.process.IEcbpmSupportFactory;
import com.ec.bpm.api.process.impl.DefaultEcbpmSupport;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.util.bpmn.VariableType;
import com.ec.eccore.controller.event.BusinessAction;

import java.util.function.Supplier;

public class EcbpmSupportProcessActionHandler {

    private static class Factory implements IEcbpmSupportFactory {

        private final Container container;

        public Factory(Container container) {
            this.container = container;
        }

        @Override
        public EcbpmSupport create(Object context) {
            // Returns null unless the context is a BusinessAction or IProcessActionHandler and the
            // current sandbox scope is a ProcessActionExecutionScope, so callers must handle that
            // null.
            if((context instanceof BusinessAction || context instanceof IProcessActionHandler) &&
                container.sandbox().get().current() instanceof ProcessActionExecutionScope) {

                ProcessActionExecutionScope scope = (ProcessActionExecutionScope) container.sandbox().get().current();
                ProcessInstanceRef pi = ProcessInstanceRef.of(scope.processInstance());
                NodeInstanceRef ni = NodeInstanceRef.of(scope.nodeInstance());
                // The sandbox supplier itself is passed rather than a sandbox, so the context
                // reads the sandbox when it needs it.
                EcbpmSupportContextEcba ecbpmContext = new EcbpmSupportContextEcba(container.sandbox(), ni, pi);

                return new DefaultEcbpmSupport(ecbpmContext);
            }
            return null;
        }

    }


    public static IEcbpmSupportFactory factoryOf(Container container) {
        return new Factory(container);
    }

    protected static class EcbpmSupportContextEcba extends EcbpmSupportContext {

        public EcbpmSupportContextEcba(Supplier<ISandbox> sandboxSupplier, NodeInstanceRef currentNodeIns,
                                    ProcessInstanceRef currentProcessIns) {
            super(sandboxSupplier, currentNodeIns, currentProcessIns);
        }

        @Override
        public Ref nodeInsInputVarOf(String name) {
            // The input and output lookups differ only in VariableType. Both rebuild refs from the
            // context's current node and process instances, and pass the variable name as both the
            // first and last argument to ofCommon.
            NodeInstanceRef niSpec = NodeInstanceRef.of(currentNodeIns());
            ProcessInstanceRef processIns = ProcessInstanceRef.of(currentProcessIns());
            return VariableInstanceRef.ofCommon(name, VariableType.Input, niSpec, processIns, name);
        }

        @Override
        public Ref nodeInsOutputVarOf(String name) {
            NodeInstanceRef niSpec = NodeInstanceRef.of(currentNodeIns());
            ProcessInstanceRef processIns = ProcessInstanceRef.of(currentProcessIns());
            return VariableInstanceRef.ofCommon(name, VariableType.Output, niSpec, processIns, name);
        }

        @Override
        public Ref processInsVarOf(String name) {
            // Process variables need only the process instance, so this uses the ofCommon overload
            // without a node or a type.
            ProcessInstanceRef piSpec = ProcessInstanceRef.of(currentProcessIns());
            return VariableInstanceRef.ofCommon(name, piSpec, name);
        }
    }

}
