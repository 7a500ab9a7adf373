// Stand-in for the EC BPM platform: command to trigger a named boundary event on a node instance.
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.util.PropertyAccessor;

public class SendBoundaryEvent extends DomainCommand<NodeInstanceRef> {
  public SendBoundaryEvent(NodeInstanceRef nodeInstance, String name, PropertyAccessor data) {
    super(nodeInstance);
  }
}
