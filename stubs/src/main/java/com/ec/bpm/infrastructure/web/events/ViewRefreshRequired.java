// Stand-in for the EC BPM platform: event asking the client to reload a view.
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class ViewRefreshRequired extends ViewEvent {
  public ViewRefreshRequired(Ref view) { super(view); }
}
