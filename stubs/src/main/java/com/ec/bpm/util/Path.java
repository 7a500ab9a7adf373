// Stand-in for the EC BPM platform: a path of refs (container first, the element itself last).
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Path<T extends Ref> implements Serializable {
  private final List<T> elements;

  @SafeVarargs
  public Path(T... elements) { this(Arrays.asList(elements)); }

  public Path(List<T> elements) { this.elements = new ArrayList<>(elements); }

  public List<T> elements() { return Collections.unmodifiableList(elements); }
  public T element(int i) { return elements.get(i); }
  public int elementSize() { return elements.size(); }

  /** The last element. */
  public T of() { return elements.isEmpty() ? null : elements.get(elements.size() - 1); }

  /** A new path with ref appended. */
  public Path<T> append(T ref) {
    List<T> l = new ArrayList<>(elements);
    l.add(ref);
    return new Path<>(l);
  }

  @Override public boolean equals(Object o) { return o instanceof Path<?> p && elements.equals(p.elements); }
  @Override public int hashCode() { return elements.hashCode(); }
  @Override public String toString() { return elements.toString(); }
}
