// Stand-in for the EC BPM platform: RefCollection helpers (collector, JSON).
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import com.ec.bpm.util.serialization.JsonUtility;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public final class RefCollections {
  private RefCollections() {}

  public static <T extends Ref> Collector<T, ?, RefCollection<T>> collector() {
    return Collectors.toCollection(RefCollection::new);
  }

  public static String toJson(RefCollection<?> refs) { return refs == null ? null : JsonUtility.toJson(refs); }

  @SuppressWarnings("unchecked")
  public static <T extends Ref> RefCollection<T> fromJson(String json) {
    return Strings.isNullOrEmpty(json) ? null : JsonUtility.fromJson(json, RefCollection.class);
  }
}
