// Stand-in for the EC BPM platform: event telling that a view's updated, deleted and added models are saved.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

import java.util.List;

public class TableViewModelSaved extends ViewEvent {
  private final List<?> updated;
  private final List<?> deleted;
  private final List<?> added;

  public TableViewModelSaved(Ref view, List<?> updated, List<?> deleted, List<?> added) {
    super(view);
    this.updated = updated;
    this.deleted = deleted;
    this.added = added;
  }


  @Override public String toString() {
    return "TableViewModelSaved[updated=" + updated.size() + ", deleted=" + deleted.size() + ", added=" + added.size() + "]";
  }
}
