// Stand-in for the EC BPM platform: listener event before a handler runs; extensions may change its arguments.
package com.ec.bpm.domain.procaction.impl.extending;

import com.ec.bpm.Ref;
import com.ec.bpm.util.PropertyAccessor;

public class BeforeProcessActionExecutionL {
  private final PropertyAccessor arguments;
  private final Ref nodeInstance;
  private final Ref processInstance;

  public BeforeProcessActionExecutionL(PropertyAccessor arguments, Ref nodeInstance, Ref processInstance) {
    this.arguments = arguments;
    this.nodeInstance = nodeInstance;
    this.processInstance = processInstance;
  }

  /** The arguments the handler will get (mutable). */
  public PropertyAccessor arguments() { return arguments; }
  public Ref nodeInstance() { return nodeInstance; }
  public Ref processInstance() { return processInstance; }
}
