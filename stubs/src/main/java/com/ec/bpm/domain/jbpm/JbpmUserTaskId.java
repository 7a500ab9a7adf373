// Stand-in for the EC BPM platform: engine-side id of a user task (task id + process instance id).
package com.ec.bpm.domain.jbpm;

import com.ec.bpm.Ref;

public class JbpmUserTaskId extends Ref {
  public static final String TypeId = "6a3f0b23";

  public JbpmUserTaskId(long taskId, String processInstanceId) {
    super(TypeId, new Object[] {taskId, processInstanceId}, null);
  }

  public static JbpmUserTaskId of(Ref ref) {
    return ref == null || ref instanceof JbpmUserTaskId ? (JbpmUserTaskId) ref
        : new JbpmUserTaskId(ref.id().getLong(0), ref.id().getString(1));
  }
}
