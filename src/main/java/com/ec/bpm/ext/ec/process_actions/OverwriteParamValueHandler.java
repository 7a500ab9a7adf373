/*
 * Sets a named process-action parameter to a new string value and passes the remaining parameters
 * on as the result. The two constants name the control arguments, and neither of them appears in
 * the output.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;

/**
 * Handler that will overwrite the values of parameters
 */
public class OverwriteParamValueHandler implements IProcessActionHandler {
  /** This parameter specifies which parameter will be overwritten */
  public static final String OverwrittenInputParam = "overwrite_param_val.param.name";
  public static final String NewInputValues = "overwrite_param_val.param.new_value";

  @Override
  public HandlerResult run(
      ProcessActionExecutionScope scope,
      PropertyAccessor args
  ) {
    String overwrittenInput = args.requireStr(OverwrittenInputParam);
    String newInputValue = args.requireStr(NewInputValues);
    // The incoming args are changed before cloning, so the clone already carries the new value and
    // the caller's args see it too.
    args.set(overwrittenInput, newInputValue);

    PropertyAccessor results = args.clone();
    results.remove(OverwrittenInputParam);
    results.remove(NewInputValues);

    return HandlerResult.of(results);
  }
}
