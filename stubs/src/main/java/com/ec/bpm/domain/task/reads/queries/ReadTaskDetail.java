// Stand-in for the EC BPM platform: query for the input forms of user tasks.
package com.ec.bpm.domain.task.reads.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.task.reads.TaskDetail;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class ReadTaskDetail extends ObjQuery<TaskDetail> {
  private final RefCollection<? extends Ref> tasks;

  public ReadTaskDetail(RefCollection<? extends Ref> tasks) { this.tasks = tasks; }

  public RefCollection<? extends Ref> tasks() { return tasks; }
}
