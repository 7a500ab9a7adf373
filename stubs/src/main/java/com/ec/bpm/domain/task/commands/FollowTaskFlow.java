// Stand-in for the EC BPM platform: command moving a user task along a flow (claim, start, complete...).
package com.ec.bpm.domain.task.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.PropertyAccessor;

public class FollowTaskFlow extends DomainCommand<Ref> {
  private final int flow;
  private final PropertyAccessor output;
  private final UserPrincipal user;

  public FollowTaskFlow(Ref task, int flow, PropertyAccessor output, UserPrincipal user) {
    super(task);
    this.flow = flow;
    this.output = output;
    this.user = user;
  }

  public int flow() { return flow; }
  public PropertyAccessor output() { return output; }
  public UserPrincipal user() { return user; }
}
