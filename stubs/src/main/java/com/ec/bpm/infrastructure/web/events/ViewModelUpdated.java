// Stand-in for the EC BPM platform: event carrying a view's new model.
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class ViewModelUpdated extends ViewEvent {
  private final Object model;

  public ViewModelUpdated(Ref view, Object model) {
    super(view);
    this.model = model;
  }

  public Object getModel() { return model; }
}
