// Stand-in for the EC BPM platform: scope in which the handler of a process action is resolved (extensions may swap it).
package com.ec.bpm.domain.procaction.impl.extending;

import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.infrastructure.sandbox.Scope;

public class ProcessActionHandlerResolvingScope extends Scope {
  public ProcessActionHandlerResolvingScope(Scope parent, ProcessActionRef processAction) {
    super(parent);
  }
}
