// Stand-in for the EC BPM platform: IRelationStore of another container (the BPM server), reached by ServiceCall messages.
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.util.ObjCollection;

import java.util.Collection;
import java.util.UUID;

public class RelationStoreMessageBased extends RemoteService implements IRelationStore {
  public RelationStoreMessageBased(UUID container, String endpoint) {
    super(IRelationStore.class, container, endpoint);
  }

  @Override
  @SuppressWarnings("unchecked")
  public ObjCollection<Relation> get(Collection<? extends Ref> refs, String name) {
    return (ObjCollection<Relation>) call("get", refs, name);
  }
}
