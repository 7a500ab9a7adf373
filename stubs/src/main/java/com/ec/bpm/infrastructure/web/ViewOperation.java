// Stand-in for the EC BPM platform: an action offered by a view (a button), performed on a context.
package com.ec.bpm.infrastructure.web;

import java.util.List;

public abstract class ViewOperation {
  private final String name;
  private int priority;
  private String displayText;
  private String description;
  private String group;

  protected ViewOperation(String name) { this.name = name; }

  public String name() { return name; }
  public int priority() { return priority; }
  public void setPriority(int priority) { this.priority = priority; }
  public String displayText() { return displayText; }
  public void setDisplayText(String displayText) { this.displayText = displayText; }
  public String description() { return description; }
  public void setDescription(String description) { this.description = description; }
  public void setGroup(String group) { this.group = group; }

  public abstract List<ViewEvent> perform(ViewScope scope, ViewOperationContext context);

  @Override public String toString() { return name + (displayText == null ? "" : " \"" + displayText + "\""); }
}
