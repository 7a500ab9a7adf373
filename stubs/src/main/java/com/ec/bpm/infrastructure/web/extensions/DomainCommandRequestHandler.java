// Stand-in for the EC BPM platform: ViewScope extension posting a view's DomainCommandRequest to IDomainSupport, answering CommandPosted/CommandFailed.
package com.ec.bpm.infrastructure.web.extensions;

import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.sandbox.IScopeExtension;
import com.ec.bpm.infrastructure.web.ViewException;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.events.CommandFailed;
import com.ec.bpm.infrastructure.web.events.CommandPosted;
import com.ec.bpm.infrastructure.web.events.DomainCommandRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DomainCommandRequestHandler implements IScopeExtension<ViewScope> {
  private static final Logger log = Logger.getLogger(DomainCommandRequestHandler.class);
  private final ViewScope scope;

  public DomainCommandRequestHandler(ViewScope scope) { this.scope = scope; }

  /** Posts the command; returns CommandPosted or CommandFailed followed by what the view's local callbacks answer to it. */
  @Accepts(DomainCommandRequest.class)
  public List<Event> accept(DomainCommandRequest request) {
    Event answer;
    try {
      scope.services().require(IDomainSupport.class).post(request.command());
      answer = new CommandPosted(request.source(), request.command());
    } catch (RuntimeException e) {
      log.warn("Command " + request.command() + " failed", e);
      answer = new CommandFailed(request.source(), request.command(), e instanceof ViewException v ? v
          : new ViewException(e.getMessage() == null ? e.toString() : e.getMessage(), null, e));
    }
    List<Event> out = new ArrayList<>();
    out.add(answer);
    out.addAll(scope.localMessageDispatcher().dispatch(answer));
    return out;
  }

  @Override
  public void close() {}
}
