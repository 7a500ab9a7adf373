// Stand-in for the EC BPM platform: a named attribute of a process action definition.
package com.ec.bpm.domain.procaction.read;

import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.util.Obj;

public class ProcessActionAttributeInfo extends Obj<ProcessActionRef> {
  private final String name;
  private final Object value;

  public ProcessActionAttributeInfo(ProcessActionRef of, String name, Object value) {
    super(of);
    this.name = name;
    this.value = value;
  }

  public String name() { return name; }
  public Object value() { return value; }
}
