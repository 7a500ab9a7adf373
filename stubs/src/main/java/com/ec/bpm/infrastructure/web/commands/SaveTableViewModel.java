// Stand-in for the EC BPM platform: command to save the models of a view's changed rows (or its form, as the one updated model).
package com.ec.bpm.infrastructure.web.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

import java.util.List;

@SuppressWarnings("rawtypes")
public class SaveTableViewModel extends ViewEvent {
  private final List updated;
  private final List deleted;
  private final List added;

  public SaveTableViewModel(Ref view, List updated, List deleted, List added) {
    super(view);
    this.updated = updated;
    this.deleted = deleted;
    this.added = added;
  }

  public List getUpdated() { return updated; }
  public List getDeleted() { return deleted; }
  public List getAdded() { return added; }

  @Override public String toString() { return "SaveTableViewModel[updated=" + updated + ", deleted=" + deleted + ", added=" + added + "]"; }
}
