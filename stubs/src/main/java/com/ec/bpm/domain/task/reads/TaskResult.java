// Stand-in for the EC BPM platform: the output form of a user task (field definitions and result values).
package com.ec.bpm.domain.task.reads;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Map;

public class TaskResult extends Obj<Ref> {
  private final boolean modifiable;
  private final Map<String, TaskDetail.Field> fields;
  private final PropertyAccessor result;

  public TaskResult(Ref of, boolean modifiable, Map<String, TaskDetail.Field> fields, PropertyAccessor result) {
    super(of);
    this.modifiable = modifiable;
    this.fields = fields;
    this.result = result;
  }

  public boolean modifiable() { return modifiable; }
  public Map<String, TaskDetail.Field> fields() { return fields; }
  public PropertyAccessor result() { return result; }
}
