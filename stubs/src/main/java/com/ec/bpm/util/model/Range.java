// Stand-in for the EC BPM platform: a closed range [from, to]; a null end is open.
package com.ec.bpm.util.model;

public class Range<T extends Comparable<? super T>> implements IFilter {
  private T from;
  private T to;

  public Range(T from, T to) {
    this.from = from;
    this.to = to;
  }

  public void setTo(T to) { this.to = to; }

  public boolean contains(T v) {
    return v != null && (from == null || from.compareTo(v) <= 0) && (to == null || to.compareTo(v) >= 0);
  }

  @Override @SuppressWarnings("unchecked")
  public boolean matches(Object value) {
    try {
      return contains((T) value);
    } catch (ClassCastException e) {
      return false;
    }
  }

  @Override public String toString() { return "[" + from + ", " + to + "]"; }
}
