// Stand-in for the EC BPM platform: command asking a controller to load its view.
package com.ec.bpm.infrastructure.web.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class LoadView extends ViewEvent {
  public LoadView(Ref view) { super(view); }
}
