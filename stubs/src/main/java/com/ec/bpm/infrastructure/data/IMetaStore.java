// Stand-in for the EC BPM platform: named meta values attached to refs.
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.Ref;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public interface IMetaStore {
  /** Stores meta (name -> value) on ref; source is the ref on whose behalf it is written. */
  void persist(Ref source, Ref ref, PropertyAccessor meta);

  Optional<Object> get(Ref ref, String name);

  /** The values of those names for each ref that has any. */
  Map<Ref, PropertyAccessor> get(Collection<? extends Ref> refs, String... names);
}
