// Stand-in for the EC BPM platform: an operation offered on a node's process action; told how to get the run's data.
package com.ec.bpm.domain.procaction.read;

import java.util.function.Supplier;

public class ProcessActionOperation {
  private Supplier<ExecutionInfo> executionInfoSupplier;

  public void setExecutionInfoSupplier(Supplier<ExecutionInfo> executionInfoSupplier) {
    this.executionInfoSupplier = executionInfoSupplier;
  }

  public ExecutionInfo executionInfo() { return executionInfoSupplier == null ? null : executionInfoSupplier.get(); }
}
