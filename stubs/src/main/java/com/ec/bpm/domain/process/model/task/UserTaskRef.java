// Stand-in for the EC BPM platform: ref of a user task wrapping the engine's task ref (engine type id + its id values).
package com.ec.bpm.domain.process.model.task;

import com.ec.bpm.Ref;
import java.util.Arrays;
import java.util.stream.Stream;

public class UserTaskRef extends Ref {
  public static final String TypeId = "5f0c1a05";

  private UserTaskRef(Object[] id, String name) { super(TypeId, id, name); }

  public static UserTaskRef fromEngineTask(Ref engineTask) {
    return new UserTaskRef(Stream.concat(Stream.of(engineTask.typeId()), Stream.of(engineTask.id().toArray())).toArray(), engineTask.name());
  }

  public static UserTaskRef of(Ref r) {
    if (r == null || r instanceof UserTaskRef) return (UserTaskRef) r;
    if (!TypeId.equals(r.typeId())) throw new IllegalArgumentException("Not a user task ref: " + r);
    return new UserTaskRef(r.id().toArray(), r.name());
  }

  /** The engine's task ref (a plain Ref of the engine's type id). */
  public Ref engineTask() {
    Object[] id = id().toArray();
    return new Ref(id[0].toString(), Arrays.copyOfRange(id, 1, id.length), name());
  }
}
