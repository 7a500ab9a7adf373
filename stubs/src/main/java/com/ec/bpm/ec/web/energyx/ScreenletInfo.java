// Stand-in for the EC BPM platform: a named part of a screen; its parent drives its (re)loading.
package com.ec.bpm.ec.web.energyx;

public abstract class ScreenletInfo {
  private final String name;
  private final String parent;

  protected ScreenletInfo(String name, String parent) {
    this.name = name;
    this.parent = parent;
  }

  public String name() { return name; }
  public String parent() { return parent; }

  @Override public String toString() {
    return getClass().getSimpleName() + " " + name + (parent == null ? "" : " <- " + parent);
  }
}
