// Stand-in for the EC BPM platform: outcome of an EC action, by EC's status code (0 ok, 1 warning, 2 error).
package com.ec.frmw.jbpm.systems.common.services.action;

public enum ActionState {
  Succeed(0), Warning(1), Failed(2);

  private final int code;

  ActionState(int code) { this.code = code; }

  public static ActionState fromCode(int code) {
    for (ActionState s : values()) if (s.code == code) return s;
    return Failed;
  }
}
