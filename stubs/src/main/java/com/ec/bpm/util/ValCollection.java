// Stand-in for the EC BPM platform: a list of values attached to refs.
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class ValCollection<R extends Ref, V> extends ArrayList<Val<R, V>> {
  private transient Map<Ref, Val<R, V>> index;

  public ValCollection() {}

  public static <R extends Ref, V> ValCollection<R, V> empty() { return new ValCollection<>(); }

  public static <R extends Ref, V> ValCollection<R, V> build(R ref, V value) { return new ValCollection<R, V>().add(ref, value); }

  public static <R extends Ref, V> ValCollection<R, V> ofVals(Collection<? extends Val<R, V>> vals) {
    ValCollection<R, V> c = new ValCollection<>();
    c.addAll(vals);
    return c;
  }

  public ValCollection<R, V> add(R ref, V value) {
    add(new Val<>(ref, value));
    return this;
  }

  /** Builds the ref index used by of(Ref). */
  public void enableIndexing() {
    index = new HashMap<>();
    for (Val<R, V> v : this) index.putIfAbsent(v.of(), v);
  }

  /** The value entry of that ref, or null. */
  public Val<R, V> of(Ref ref) {
    if (index != null && index.size() == size()) return index.get(ref);
    return stream().filter(v -> v.of().equals(ref)).findFirst().orElse(null);
  }

  public RefCollection<R> refs() { return stream().map(Val::of).collect(Collectors.toCollection(RefCollection::new)); }
}
