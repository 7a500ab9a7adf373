// Stand-in for the EC BPM platform: query for the state of process instances.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;

public class GetProcessInstanceState extends DomainQuery<ValCollection<ProcessInstanceRef, ProcessInstanceState>> {
  public GetProcessInstanceState(RefCollection<ProcessInstanceRef> processInstances) {}
}
