// Stand-in for the EC BPM platform: command saving the (partial) result of a user task.
package com.ec.bpm.domain.task.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.PropertyAccessor;

public class UpdateResult extends DomainCommand<Ref> {
  private final PropertyAccessor result;

  public UpdateResult(Ref task, UserPrincipal user, PropertyAccessor result) {
    super(task);
    this.result = result;
  }

  public PropertyAccessor result() { return result; }
}
