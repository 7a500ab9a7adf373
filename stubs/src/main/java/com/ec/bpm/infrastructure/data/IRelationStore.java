// Stand-in for the EC BPM platform: named relations between refs.
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.Ref;
import com.ec.bpm.util.ObjCollection;

import java.util.Collection;

public interface IRelationStore {
  ObjCollection<Relation> get(Collection<? extends Ref> refs, String name);
}
