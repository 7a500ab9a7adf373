// Stand-in for the EC BPM platform: command to set the viewer tag of a process or node instance (meta ecbpm.domain.vtag.tag).
package com.ec.bpm.domain.process.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class SetViewerTag extends DomainCommand<Ref> {
  private final String tag;

  private SetViewerTag(Ref target, String tag, ProcessInstanceRef processInstance) {
    super(target);
    this.tag = tag;
  }

  /** target: the process instance or one of its node instances. */
  public static SetViewerTag on(Ref target, String tag, ProcessInstanceRef processInstance) {
    return new SetViewerTag(target, tag, processInstance);
  }

  public String tag() { return tag; }
}
