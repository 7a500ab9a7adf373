// Stand-in for the EC BPM platform: query for the state of node instances.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;

public class GetNodeInstanceState extends DomainQuery<ValCollection<NodeInstanceRef, NodeInstanceState>> {
  public GetNodeInstanceState(RefCollection<NodeInstanceRef> nodeInstances) {}
}
