// Stand-in for the EC BPM platform: query for the values of some variable instances.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;

public class ReadProcessVariablesByRef extends DomainQuery<ValCollection<VariableInstanceRef, Object>> {
  public ReadProcessVariablesByRef(RefCollection<VariableInstanceRef> variables) {}
}
