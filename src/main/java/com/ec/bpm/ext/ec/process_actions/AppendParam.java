/*
 * Copies every incoming argument into the result and adds one new parameter. Its name and value
 * come from the append_param.name and append_param.value arguments, and those two control keys are
 * dropped from the output.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;

public class AppendParam implements IProcessActionHandler {
    public static final String ArgName = "append_param.name";
    public static final String ArgValueExpression = "append_param.value";

    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
        String name = args.requireStr(ArgName);
        // The value is taken as it stands, not as a string, so any object type can be appended.
        Object value = args.require(ArgValueExpression);
        PropertyAccessor results = PropertyAccessor.ofSize(args.size());
        results.setAll(args.toMap());
        // The control keys are removed before the new entry is set, so a target name equal to one
        // of them still survives in the result.
        results.remove(ArgName);
        results.remove(ArgValueExpression);
        results.set(name, value);
        return HandlerResult.of(results);
    }
}
