// Stand-in for the EC BPM platform: a view's request to post a domain command (handled by DomainCommandRequestHandler).
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class DomainCommandRequest extends ViewEvent {
  private final DomainCommand<?> command;

  public DomainCommandRequest(Ref view, DomainCommand<?> command) {
    super(view);
    this.command = command;
  }

  public static DomainCommandRequest of(Ref view, DomainCommand<?> command) { return new DomainCommandRequest(view, command); }

  public DomainCommand<?> command() { return command; }

  @Override public String toString() { return "DomainCommandRequest[" + command + "]"; }
}
