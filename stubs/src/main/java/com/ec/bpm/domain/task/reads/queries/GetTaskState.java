// Stand-in for the EC BPM platform: query for the state codes of user tasks.
package com.ec.bpm.domain.task.reads.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.task.reads.TaskStateInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class GetTaskState extends ObjQuery<TaskStateInfo> {
  private final RefCollection<? extends Ref> tasks;

  private GetTaskState(RefCollection<? extends Ref> tasks) { this.tasks = tasks; }

  public static GetTaskState of(RefCollection<? extends Ref> tasks) { return new GetTaskState(tasks); }

  public RefCollection<? extends Ref> tasks() { return tasks; }
}
