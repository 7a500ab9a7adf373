// Stand-in for the EC BPM platform: query for the operations offered on a process action.
package com.ec.bpm.domain.procaction.read.queries;

import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.domain.procaction.read.ProcessActionOperation;
import com.ec.bpm.infrastructure.domain.ListQuery;

public class GetProcessActionOperations extends ListQuery<ProcessActionOperation> {
  public GetProcessActionOperations(ProcessActionRef processAction) {}
}
