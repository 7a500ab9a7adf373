// Stand-in for the EC BPM platform: an immutable pair of values, equal by both values.
package com.ec.bpm.util.model;

import java.util.Objects;

public class Pair<A, B> {
  private final A first;
  private final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public A first() { return first; }
  public B second() { return second; }

  @Override public boolean equals(Object o) {
    return o instanceof Pair<?, ?> p && Objects.equals(first, p.first) && Objects.equals(second, p.second);
  }

  @Override public int hashCode() { return Objects.hash(first, second); }
  @Override public String toString() { return "(" + first + ", " + second + ")"; }
}
