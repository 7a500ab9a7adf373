// Stand-in for the EC BPM platform: reference of a process action by its name (the handler's class name).
package com.ec.bpm.domain.procaction;

import com.ec.bpm.Ref;

public class ProcessActionRef extends Ref {
  public static final String TypeId = "9d0e5a17";

  public ProcessActionRef(String actionName) { super(TypeId, new Object[] {actionName}, actionName); }

  public String actionName() { return id().getString(0); }
}
