// Stand-in for the EC BPM platform: JSON of paths (round-trips the refs' concrete classes).
package com.ec.bpm.util;

import com.ec.bpm.util.serialization.JsonUtility;

public final class Paths {
  private Paths() {}

  public static String toJson(Path<?> path) { return path == null ? null : JsonUtility.toJson(path); }

  @SuppressWarnings("rawtypes")
  public static Path fromJson(String json) { return Strings.isNullOrEmpty(json) ? null : JsonUtility.fromJson(json, Path.class); }
}
