// Stand-in for the EC BPM platform: event with the model of a new table row (the client then pushes it as a row).
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class TableViewRowModelCreated extends ViewEvent {
  private final Object model;

  public TableViewRowModelCreated(Ref view, Object model) {
    super(view);
    this.model = model;
  }

  public Object getModel() { return model; }

  @Override public String toString() { return "TableViewRowModelCreated[" + model + "]"; }
}
