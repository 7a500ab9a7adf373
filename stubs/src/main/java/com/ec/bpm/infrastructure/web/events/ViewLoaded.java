// Stand-in for the EC BPM platform: event carrying the view a controller has loaded.
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class ViewLoaded extends ViewEvent {
  private final View<?> view;

  public ViewLoaded(View<?> view) {
    super(null);
    this.view = view;
  }

  public View<?> view() { return view; }
}
