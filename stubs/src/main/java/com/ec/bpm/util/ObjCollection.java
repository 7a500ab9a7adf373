// Stand-in for the EC BPM platform: a list of read-model objects, sortable and indexable by ref.
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Function;

public class ObjCollection<T> extends ArrayList<T> {
  private transient Map<Ref, T> index;

  public ObjCollection() {}

  public ObjCollection(Collection<? extends T> items) { super(items); }

  public static <T> ObjCollection<T> empty() { return new ObjCollection<>(); }

  public static <T extends Obj<?>> ObjCollection<T> of(T item) {
    ObjCollection<T> c = new ObjCollection<>();
    c.add(item);
    return c;
  }

  public static <T> ObjCollection<T> as(Collection<? extends T> items) { return new ObjCollection<>(items); }

  public Optional<T> first() { return isEmpty() ? Optional.empty() : Optional.ofNullable(get(0)); }

  public T requireFirst() { return first().orElseThrow(() -> new NoSuchElementException("The collection is empty")); }

  public ObjCollection<T> sortAsc(Function<? super T, ? extends Comparable> key) { return sortBy(key, false); }

  public ObjCollection<T> sortDesc(Function<? super T, ? extends Comparable> key) { return sortBy(key, true); }

  public List<T> toList() { return new ArrayList<>(this); }

  public <K, V> Map<K, V> toMap(Function<? super T, ? extends K> key, Function<? super T, ? extends V> value) {
    Map<K, V> m = new LinkedHashMap<>();
    for (T t : this) m.put(key.apply(t), value.apply(t));
    return m;
  }

  /** Builds the ref index used by of(Ref). */
  public void enableIndexing() {
    index = new HashMap<>();
    for (T t : this) index.putIfAbsent(((Obj<?>) t).of(), t);
  }

  /** The object of that ref, or null. */
  public T of(Ref ref) {
    if (index != null && index.size() == size()) return index.get(ref);
    return stream().filter(t -> ((Obj<?>) t).of().equals(ref)).findFirst().orElse(null);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private ObjCollection<T> sortBy(Function<? super T, ? extends Comparable> key, boolean desc) {
    Comparator<T> c = Comparator.comparing(t -> (Comparable) key.apply(t), Comparator.nullsLast(Comparator.naturalOrder()));
    sort(desc ? c.reversed() : c);
    return this;
  }
}
