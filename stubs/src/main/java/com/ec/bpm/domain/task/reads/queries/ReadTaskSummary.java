// Stand-in for the EC BPM platform: query for the to-do summaries of user tasks.
package com.ec.bpm.domain.task.reads.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.task.reads.TaskSummary;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class ReadTaskSummary extends ObjQuery<TaskSummary> {
  private final RefCollection<? extends Ref> tasks;

  private ReadTaskSummary(RefCollection<? extends Ref> tasks) { this.tasks = tasks; }

  public static ReadTaskSummary of(RefCollection<? extends Ref> tasks) { return new ReadTaskSummary(tasks); }

  public RefCollection<? extends Ref> tasks() { return tasks; }
}
