// Stand-in for the EC BPM platform: JSON of refs (round-trips the concrete ref class).
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import com.ec.bpm.util.serialization.JsonUtility;

public final class Refs {
  private Refs() {}

  public static String toJson(Ref ref) { return ref == null ? null : JsonUtility.toJson(ref); }

  public static Ref fromJson(String json) { return Strings.isNullOrEmpty(json) ? null : JsonUtility.fromJson(json, Ref.class); }
}
