// Stand-in for the EC BPM platform: null-safe object helpers.
package com.ec.bpm.util;

import java.util.function.Function;

public final class ObjectHelper {
  private ObjectHelper() {}

  public static <T, R> R ifNotNull(T value, Function<? super T, ? extends R> f) { return value == null ? null : f.apply(value); }

  /** The enum constant named s (case-insensitive). */
  public static <E extends Enum<E>> E parse(String s, E[] values) {
    for (E e : values) if (e.name().equalsIgnoreCase(s)) return e;
    throw new IllegalArgumentException("Unknown value '" + s + "'");
  }
}
