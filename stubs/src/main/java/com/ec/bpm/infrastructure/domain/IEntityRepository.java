// Stand-in for the EC BPM platform: repository of the entities of one type, addressed by ref.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;

import java.util.Optional;

public interface IEntityRepository<T> {
  Optional<T> get(Ref ref);

  T require(Ref ref);

  boolean contains(Ref ref);

  T remove(Ref ref);

  void persist(T entity);
}
