// Stand-in for the EC BPM platform: command asking a table controller for the model of a new row.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class CreateDefaultTableViewRowModel extends ViewEvent {
  public CreateDefaultTableViewRowModel(Ref view) { super(view); }
}
