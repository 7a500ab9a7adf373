// Stand-in for the EC BPM platform: query for the output forms of user tasks.
package com.ec.bpm.domain.task.reads.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.task.reads.TaskResult;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class ReadTaskResult extends ObjQuery<TaskResult> {
  private final RefCollection<? extends Ref> tasks;

  public ReadTaskResult(RefCollection<? extends Ref> tasks) { this.tasks = tasks; }

  public RefCollection<? extends Ref> tasks() { return tasks; }
}
