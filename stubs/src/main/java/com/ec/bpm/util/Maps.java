// Stand-in for the EC BPM platform: map helpers.
package com.ec.bpm.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
  private Maps() {}

  /** A map from key, value, key, value... */
  public static <K, V> Map<K, V> build(Object... keyValues) { return fill(new HashMap<>(), keyValues); }

  public static <K, V> Map<K, V> buildOrdered(Object... keyValues) { return fill(new LinkedHashMap<>(), keyValues); }

  /** The entries whose keys start with prefix; keys keep the prefix only if keepPrefix. */
  public static <V> Map<String, V> getEntriesWithPrefix(Map<String, V> map, String prefix, boolean keepPrefix) {
    Map<String, V> r = new LinkedHashMap<>();
    map.forEach((k, v) -> {
      if (k != null && k.startsWith(prefix)) r.put(keepPrefix ? k : k.substring(prefix.length()), v);
    });
    return r;
  }

  @SuppressWarnings("unchecked")
  private static <K, V> Map<K, V> fill(Map<K, V> map, Object[] keyValues) {
    for (int i = 0; i + 1 < keyValues.length; i += 2) map.put((K) keyValues[i], (V) keyValues[i + 1]);
    return map;
  }
}
