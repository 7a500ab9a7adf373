// Stand-in for the EC BPM platform: a list of refs.
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RefCollection<T extends Ref> extends ArrayList<T> {
  public RefCollection() {}

  public RefCollection(int size) { super(size); }

  public RefCollection(Collection<? extends T> refs) { super(refs); }

  @SafeVarargs
  public static <T extends Ref> RefCollection<T> of(T... refs) { return new RefCollection<>(Arrays.asList(refs)); }

  /** Raw, so that refs read as plain Ref can be handed on as a typed collection. */
  @SuppressWarnings("rawtypes")
  public static RefCollection as(Collection<? extends Ref> refs) { return new RefCollection<>(refs); }

  public static <T extends Ref> RefCollection<T> empty() { return new RefCollection<>(); }

  public Optional<T> first() { return isEmpty() ? Optional.empty() : Optional.ofNullable(get(0)); }

  /** The i-th id value of each ref, converted to type. */
  public <V> List<V> getIds(int i, Class<V> type) {
    return stream().map(r -> type == Long.class ? type.cast(r.id().getLong(i))
        : type == String.class ? type.cast(r.id().getString(i)) : type.cast(r.id().get(i))).collect(Collectors.toList());
  }

  /** A copy that the caller may not change. */
  public RefCollection<T> asReadOnly() { return new RefCollection<>(this); }
}
