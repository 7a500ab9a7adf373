// Stand-in for the EC BPM platform: command carrying the model the user edited in a view (navigators).
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class UpdateViewModel extends ViewEvent {
  private final Object model;

  public UpdateViewModel(Ref view, Object model) {
    super(view);
    this.model = model;
  }

  public Object getModel() { return model; }
}
