// Stand-in for the EC BPM platform: query for the engine-side results of user tasks.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.infrastructure.domain.ValQuery;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;

public class GetTaskResult extends ValQuery<JbpmUserTaskId, PropertyAccessor> {
  private final RefCollection<JbpmUserTaskId> tasks;

  public GetTaskResult(RefCollection<JbpmUserTaskId> tasks) { this.tasks = tasks; }

  public RefCollection<JbpmUserTaskId> tasks() { return tasks; }
}
