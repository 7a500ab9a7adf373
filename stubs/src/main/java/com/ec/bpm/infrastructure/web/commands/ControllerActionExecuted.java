// Stand-in for the EC BPM platform: notice that a controller's action has run.
package com.ec.bpm.infrastructure.web.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class ControllerActionExecuted extends ViewEvent {
  public ControllerActionExecuted(Ref view) { super(view); }
}
