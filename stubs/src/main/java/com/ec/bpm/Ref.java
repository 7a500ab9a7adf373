// Stand-in for the EC BPM platform: typed reference (type id + id values + optional name), equal by type and id.
package com.ec.bpm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Objects;

public class Ref implements Serializable, Cloneable, Comparable<Ref> {
  private String typeId;
  private Id id;
  private String name;

  public Ref(String typeId, Object[] id, String name) {
    this.typeId = typeId;
    this.id = new Id(id);
    this.name = name;
  }

  public String typeId() { return typeId; }
  public Id id() { return id; }
  public String name() { return name; }
  public void setName(String name) { this.name = name; }

  /** The id values joined by "/". */
  public String idStr() { return java.util.Arrays.stream(id.values).map(String::valueOf).collect(java.util.stream.Collectors.joining("/")); }

  /** Type id and id values: "typeId:v1/v2". */
  public String globalId() { return typeId + ":" + idStr(); }

  @SuppressWarnings("unchecked")
  public <T extends Ref> T copyWithName(String name) {
    try {
      Ref r = (Ref) clone();
      r.name = name;
      return (T) r;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public <T extends Ref> T copyWithoutName() { return copyWithName(null); }

  @Override public boolean equals(Object o) {
    return this == o || o instanceof Ref r && Objects.equals(typeId, r.typeId) && id.equals(r.id);
  }

  @Override public int hashCode() { return Objects.hash(typeId, id); }

  @Override public int compareTo(Ref o) {
    int c = Objects.compare(typeId, o.typeId, java.util.Comparator.nullsFirst(String::compareTo));
    return c != 0 ? c : id.compareTo(o.id);
  }

  @Override public String toString() {
    return typeId + id + (name == null ? "" : "(" + name + ")");
  }

  /** The id values of a ref; integral numbers are kept as Long so that equal refs compare equal. */
  public static final class Id implements Serializable, Comparable<Id> {
    private final Object[] values;

    Id(Object[] values) {
      this.values = values == null ? new Object[0] : Arrays.stream(values).map(Id::norm).toArray();
    }

    private static Object norm(Object v) {
      if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
      if (v instanceof BigDecimal b) {
        try { return b.longValueExact(); } catch (ArithmeticException e) { return b; }
      }
      return v;
    }

    public Object get(int i) { return values[i]; }
    public String getString(int i) { return values[i] == null ? null : values[i].toString(); }

    public Long getLong(int i) {
      Object v = values[i];
      return v == null ? null : v instanceof Number n ? n.longValue() : Long.valueOf(v.toString());
    }

    public Object[] toArray() { return values.clone(); }

    @Override public boolean equals(Object o) { return o instanceof Id i && Arrays.equals(values, i.values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    @Override public String toString() { return Arrays.toString(values); }

    @Override @SuppressWarnings({"unchecked", "rawtypes"})
    public int compareTo(Id o) {
      for (int i = 0; i < Math.min(values.length, o.values.length); i++) {
        Object a = values[i], b = o.values[i];
        if (Objects.equals(a, b)) continue;
        if (a == null) return -1;
        if (b == null) return 1;
        int c = a instanceof Comparable && a.getClass() == b.getClass()
            ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
        if (c != 0) return c;
      }
      return Integer.compare(values.length, o.values.length);
    }
  }
}
