// Stand-in for the EC BPM platform: query for the variable values of a node instance.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.ValCollection;

public class ReadProcessVariablesByNi extends DomainQuery<ValCollection<VariableInstanceRef, Object>> {
  public ReadProcessVariablesByNi(NodeInstanceRef nodeInstance) {}
}
