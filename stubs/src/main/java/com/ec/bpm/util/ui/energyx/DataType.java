// Stand-in for the EC BPM platform: EC data types of a field.
package com.ec.bpm.util.ui.energyx;

public enum DataType {
  Date("DATE"), Boolean("BOOLEAN");

  private final String name;

  DataType(String name) { this.name = name; }

  public String getName() { return name; }
}
