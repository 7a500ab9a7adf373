// Stand-in for the EC BPM platform: query for the attributes of a process action definition.
package com.ec.bpm.domain.procaction.read.queries;

import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.domain.procaction.read.ProcessActionAttributeInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class GetProcessActionAttributes extends ObjQuery<ProcessActionAttributeInfo> {
  private final ProcessActionRef processAction;

  public GetProcessActionAttributes(ProcessActionRef processAction) { this.processAction = processAction; }

  public ProcessActionRef processAction() { return processAction; }
}
