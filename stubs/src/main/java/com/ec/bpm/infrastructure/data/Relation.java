// Stand-in for the EC BPM platform: a named relation from one ref to related refs.
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.RefCollection;

public class Relation extends Obj<Ref> {
  private final String name;
  private final RefCollection<Ref> related;

  public Relation(Ref of, String name, RefCollection<Ref> related) {
    super(of);
    this.name = name;
    this.related = related;
  }

  public String name() {
    return name;
  }

  public RefCollection<Ref> related() {
    return related;
  }
}
