// Stand-in for the EC BPM platform: the input form of a user task (field definitions and values).
package com.ec.bpm.domain.task.reads;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Map;

public class TaskDetail extends Obj<Ref> {
  private final Map<String, Field> fields;
  private final PropertyAccessor values;

  public TaskDetail(Ref of, Map<String, Field> fields, PropertyAccessor values) {
    super(of);
    this.fields = fields;
    this.values = values;
  }

  public Map<String, Field> fields() { return fields; }
  public PropertyAccessor values() { return values; }

  /** A form field definition: its presentation meta (viewlabel, datarequired...). */
  public static class Field {
    private final Map<String, String> meta;

    public Field(Map<String, String> meta) { this.meta = meta; }

    public Map<String, String> getMeta() { return meta; }
  }
}
