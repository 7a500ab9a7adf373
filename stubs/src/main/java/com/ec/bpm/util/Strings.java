// Stand-in for the EC BPM platform: string helpers.
package com.ec.bpm.util;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public final class Strings {
  public static final String[] EmptyStringArray = new String[0];

  private Strings() {}

  public static boolean isNullOrEmpty(String s) { return s == null || s.isEmpty(); }

  /** The first of the values that is not null or empty, else the last one. */
  public static String emptyDef(String... values) {
    for (String v : values) if (!isNullOrEmpty(v)) return v;
    return values.length == 0 ? null : values[values.length - 1];
  }

  public static String nullDef(String s) { return s == null ? "" : s; }
  public static String nullDef(String s, String def) { return s == null ? def : s; }

  public static String toString(Object o) { return o == null ? null : o.toString(); }
  public static String toString(Object o, String def) { return o == null ? def : o.toString(); }

  public static String join(Iterable<?> items, String delimiter) {
    return items == null ? "" : StreamSupport.stream(items.spliterator(), false).map(String::valueOf).collect(Collectors.joining(delimiter));
  }

  public static String join(Object[] items, String delimiter) { return items == null ? "" : join(Arrays.asList(items), delimiter); }

  /** s cut to at most max characters, ending with suffix when cut. */
  public static String limit(String s, int max, String suffix) {
    if (s == null || s.length() <= max) return s;
    return s.substring(0, Math.max(0, max - suffix.length())) + suffix;
  }

  /** "SomeName" -> "SOME_NAME" (camel case words joined by delimiter in the given case). */
  public static String toDelimiterSeparated(String camel, String delimiter, LetterCase letterCase) {
    String s = camel.replaceAll("([a-z0-9])([A-Z])", "$1" + delimiter + "$2").replaceAll("([A-Z])([A-Z][a-z])", "$1" + delimiter + "$2");
    return letterCase == LetterCase.Upper ? s.toUpperCase() : letterCase == LetterCase.Lower ? s.toLowerCase() : s;
  }
}
