// Stand-in for the EC BPM platform: query for the trees of process instances.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class CreateProcessInstanceTree extends ObjQuery<ProcessInstanceTree> {
  public CreateProcessInstanceTree(RefCollection<ProcessInstanceRef> processInstances) {}
}
