/*
 * Resolves the class named by the required ActionClass argument and wraps it with
 * BusinessActionHandler.of. It then delegates the call to that handler, passing the scope and the
 * full argument set, including ActionClass, and returns its result unchanged.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.ext.ec.domain.extensions.BusinessActionHandler;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.reflection.Types;

public class BusinessActionCallHandler implements IProcessActionHandler {
    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
        String actionClass = args.requireStr("ActionClass");
        Class businessActionType = Types.getClass(actionClass);
        BusinessActionHandler handler = BusinessActionHandler.of(businessActionType);
        return handler.run(scope, args);
    }
}
