// Stand-in for the EC BPM platform: the code behind a process action.
package com.ec.bpm.domain.procaction.impl;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;

public interface IProcessActionHandler {
  HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args);
}
