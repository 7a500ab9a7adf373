// Stand-in for the EC BPM platform: event telling a view that its requested command was posted.
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class CommandPosted extends ViewEvent {
  private final DomainCommand<?> command;

  public CommandPosted(Ref view, DomainCommand<?> command) {
    super(view);
    this.command = command;
  }

  @Override public String toString() { return "CommandPosted[" + command + "]"; }
}
