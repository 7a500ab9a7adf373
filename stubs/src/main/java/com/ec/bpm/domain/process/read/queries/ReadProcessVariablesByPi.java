// Stand-in for the EC BPM platform: query for the variable values of a process instance.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.ValCollection;

public class ReadProcessVariablesByPi extends DomainQuery<ValCollection<VariableInstanceRef, Object>> {
  public ReadProcessVariablesByPi(ProcessInstanceRef processInstance) {}
}
