// Stand-in for the EC BPM platform: EC view types of a field.
package com.ec.bpm.util.ui.energyx;

public enum ViewType {
  Text("TEXT"), Label("LABEL"), Link("LINK"), TextArea("TEXTAREA"), CheckBox("CHECKBOX");

  private final String name;

  ViewType(String name) { this.name = name; }

  public String getName() { return name; }
}
