// Stand-in for the EC BPM platform: button performing the i-th contextual operation (of a group) of a target screenlet.
package com.ec.bpm.ec.web.energyx;

public class ActionButtonScreenletInfo extends ScreenletInfo {
  private final int index;
  private final String group;

  public ActionButtonScreenletInfo(String name, String target, int index) { this(name, target, index, null); }

  public ActionButtonScreenletInfo(String name, String target, int index, String group) {
    super(name, target);
    this.index = index;
    this.group = group;
  }

  public String target() { return parent(); }
  public int index() { return index; }
  public String group() { return group; }
}
