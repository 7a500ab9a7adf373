// Stand-in for the EC BPM platform: names of internal (platform-owned) process variables.
package com.ec.bpm.domain.process.model.var;

public final class VariableName {
  private static final String Prefix = "__";

  private VariableName() {}

  public static String internalize(String namespace, String name) { return Prefix + namespace + "_" + name; }

  public static boolean isInternal(String name) { return name != null && name.startsWith(Prefix); }
}
