// Stand-in for the EC BPM platform: an EC checkbox value ("Y"/"N") and its boolean.
package com.ec.bpm.util.ui.energyx;

public enum BooleanValue {
  True("Y", true), False("N", false);

  public static final BooleanValue Default = False;
  private final String name;
  private final boolean value;

  BooleanValue(String name, boolean value) {
    this.name = name;
    this.value = value;
  }

  public String getName() { return name; }
  public boolean value() { return value; }

  public static BooleanValue fromValue(Boolean value) { return value != null && value ? True : False; }

  public static BooleanValue fromName(String name, BooleanValue def) {
    if (name == null || name.isEmpty()) return def;
    return "Y".equalsIgnoreCase(name) || "true".equalsIgnoreCase(name) || "1".equals(name) ? True
        : "N".equalsIgnoreCase(name) || "false".equalsIgnoreCase(name) || "0".equals(name) ? False : def;
  }
}
