// Stand-in for the EC BPM platform: an operation offered on a node's process action: runs the action again with the inputs of the node's run.
package com.ec.bpm.domain.procaction.read;

import com.ec.bpm.domain.procaction.commands.ExecuteProcessAction;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.infrastructure.web.ViewOperation;
import com.ec.bpm.infrastructure.web.ViewOperationContext;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.events.DomainCommandRequest;
import com.ec.bpm.util.PropertyAccessor;

import java.util.List;
import java.util.function.Supplier;

public class ProcessActionOperation extends ViewOperation {
  private Supplier<ExecutionInfo> executionInfoSupplier;

  public ProcessActionOperation(String name, String displayText) {
    super(name);
    setDisplayText(displayText);
  }

  public void setExecutionInfoSupplier(Supplier<ExecutionInfo> executionInfoSupplier) {
    this.executionInfoSupplier = executionInfoSupplier;
  }

  @Override
  public List<ViewEvent> perform(ViewScope scope, ViewOperationContext context) {
    ExecutionInfo run = executionInfoSupplier.get();
    return List.of(DomainCommandRequest.of(context.view(), new ExecuteProcessAction(run.processAction(), run.inputs(), PropertyAccessor.empty(), null, null)));
  }
}
