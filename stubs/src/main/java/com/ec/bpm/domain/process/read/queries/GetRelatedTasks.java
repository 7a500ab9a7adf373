// Stand-in for the EC BPM platform: query for the user tasks of a process instance or of a node instance.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;

public class GetRelatedTasks extends DomainQuery<RefCollection<UserTaskRef>> {
  private final Ref owner;

  private GetRelatedTasks(Ref owner) { this.owner = owner; }

  public static GetRelatedTasks ofProcessIns(ProcessInstanceRef processInstance) { return new GetRelatedTasks(processInstance); }
  public static GetRelatedTasks ofNodeIns(NodeInstanceRef nodeInstance) { return new GetRelatedTasks(nodeInstance); }

  /** The process instance or node instance. */
  public Ref owner() { return owner; }
}
