// Stand-in for the EC BPM platform: event telling a view that its requested command failed.
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.infrastructure.web.ViewException;

public class CommandFailed extends ViewEvent {
  private final DomainCommand<?> command;
  private final ViewException exception;

  public CommandFailed(Ref view, DomainCommand<?> command, ViewException exception) {
    super(view);
    this.command = command;
    this.exception = exception;
  }

  public ViewException getException() { return exception; }

  @Override public String toString() { return "CommandFailed[" + command + ": " + exception.toShortUiString() + "]"; }
}
