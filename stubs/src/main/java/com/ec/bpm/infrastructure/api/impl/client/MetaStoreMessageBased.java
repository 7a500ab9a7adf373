// Stand-in for the EC BPM platform: IMetaStore of another container (the BPM server), reached by ServiceCall messages.
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class MetaStoreMessageBased extends RemoteService implements IMetaStore {
  public MetaStoreMessageBased(UUID container, String endpoint) {
    super(IMetaStore.class, container, endpoint);
  }

  @Override
  public void persist(Ref source, Ref ref, PropertyAccessor meta) {
    call("persist", source, ref, meta);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Optional<Object> get(Ref ref, String name) {
    return (Optional<Object>) call("get", ref, name);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Map<Ref, PropertyAccessor> get(Collection<? extends Ref> refs, String... names) {
    return (Map<Ref, PropertyAccessor>) call("get", refs, names);
  }
}
