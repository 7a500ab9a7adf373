// Stand-in for the EC BPM platform: ref of an external (service) task the BPM server waits on (task id).
package com.ec.bpm.domain.process.model.misc;

import com.ec.bpm.Ref;
import java.util.Optional;

public class ExternalTaskRef extends Ref {
  public static final String TypeId = "5f0c1a0a";

  public ExternalTaskRef(String taskId) { super(TypeId, new Object[] {taskId}, null); }

  public static Optional<ExternalTaskRef> ofConvertible(Ref r) {
    return r instanceof ExternalTaskRef e ? Optional.of(e)
        : r != null && TypeId.equals(r.typeId()) ? Optional.of(new ExternalTaskRef(r.id().getString(0))) : Optional.empty();
  }

  public String taskId() { return id().getString(0); }
}
