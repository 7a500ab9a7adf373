// Stand-in for the EC BPM platform: an immutable row of values (e.g. from TupleReader).
package com.ec.bpm.util.model;

import java.math.BigDecimal;
import java.util.Arrays;

public class Tuple {
  public static final Tuple Empty = new Tuple();

  private final Object[] values;

  public Tuple(Object... values) { this.values = values; }


  /** The i-th value converted to type (numbers between number types, anything to String). */
  public <T> T get(int i, Class<T> type) {
    Object v = values[i];
    if (v == null || type.isInstance(v)) return type.cast(v);
    if (type == String.class) return type.cast(v.toString());
    Number n = v instanceof Number x ? x : new BigDecimal(v.toString());
    Object r = type == Long.class ? n.longValue() : type == Integer.class ? n.intValue()
        : type == Double.class ? n.doubleValue() : type == BigDecimal.class ? new BigDecimal(n.toString()) : v;
    return type.cast(r);
  }

  public String getString(int i) { return get(i, String.class); }


  @Override public boolean equals(Object o) { return o instanceof Tuple t && Arrays.equals(values, t.values); }
  @Override public int hashCode() { return Arrays.hashCode(values); }
  @Override public String toString() { return Arrays.toString(values); }
}
