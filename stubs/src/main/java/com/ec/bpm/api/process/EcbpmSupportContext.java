// Stand-in for the EC BPM platform: where an EcbpmSupport works (sandbox, current node/process instance) and its variable refs.
package com.ec.bpm.api.process;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.sandbox.ISandbox;

import java.util.function.Supplier;

public abstract class EcbpmSupportContext {
  private final NodeInstanceRef currentNodeIns;
  private final ProcessInstanceRef currentProcessIns;

  protected EcbpmSupportContext(Supplier<ISandbox> sandboxSupplier, NodeInstanceRef currentNodeIns,
      ProcessInstanceRef currentProcessIns) {
    this.currentNodeIns = currentNodeIns;
    this.currentProcessIns = currentProcessIns;
  }

  public NodeInstanceRef currentNodeIns() { return currentNodeIns; }
  public ProcessInstanceRef currentProcessIns() { return currentProcessIns; }

  public abstract Ref nodeInsInputVarOf(String name);
  public abstract Ref nodeInsOutputVarOf(String name);
  public abstract Ref processInsVarOf(String name);
}
