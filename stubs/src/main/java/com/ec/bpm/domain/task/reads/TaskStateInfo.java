// Stand-in for the EC BPM platform: the state code of a user task (see States).
package com.ec.bpm.domain.task.reads;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Obj;

public class TaskStateInfo extends Obj<Ref> {
  private final int state;

  public TaskStateInfo(Ref of, int state) {
    super(of);
    this.state = state;
  }

  public int state() { return state; }
}
