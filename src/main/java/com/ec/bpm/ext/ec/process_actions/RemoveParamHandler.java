/*
 * Deletes the parameter named under the control key, then returns a copy of the other arguments
 * without the control key itself.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;

public class RemoveParamHandler implements IProcessActionHandler {
  /** This parameter specifies which parameter will be removed */
  public static final String DataToRemoveParam = "remove_param.param.name";

  @Override
  public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
    String dataParamToRemove = args.requireStr(DataToRemoveParam);

    // The deletion happens on the passed-in args, so it shows outside this handler as well as in
    // the result.
    args.remove(dataParamToRemove);

    PropertyAccessor results = PropertyAccessor.ofSize(args.size());
    results.setAll(args.toMap());
    results.remove(DataToRemoveParam);

    return HandlerResult.of(results);
  }
}
