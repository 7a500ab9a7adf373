// Stand-in for the EC BPM platform: base of repositories registered with the domain support.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.BpmException;
import com.ec.bpm.Ref;

public abstract class EntityRepositoryBase<T> extends DomainMessageHandlerBase implements IEntityRepository<T> {
  @Override
  public T require(Ref ref) {
    return get(ref).orElseThrow(() -> new BpmException("Entity " + ref + " does not exist"));
  }
}
