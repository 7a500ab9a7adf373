// Stand-in for the EC BPM platform: a view controller; commands go to its @Handles methods, events to its @Accepts methods.
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.HandlerMap;
import com.ec.bpm.infrastructure.event.Handles;

import java.util.ArrayList;
import java.util.List;

public abstract class Controller {
  private final Request request;
  private ViewScope scope;
  private HandlerMap handlers;
  private HandlerMap listeners;

  protected Controller(Request request) { this.request = request; }

  public Request request() { return request; }

  public void init(ViewScope scope) { this.scope = scope; }

  public ViewScope scope() { return scope; }

  /** Calls the controller's @Handles and @Accepts methods for the event's class; returns the events they answer. */
  public synchronized List<Event> dispatch(Event event) {
    if (handlers == null) {
      handlers = new HandlerMap(Handles.class);
      handlers.add(this);
      listeners = new HandlerMap(Accepts.class);
      listeners.add(this);
    }
    List<Event> out = new ArrayList<>();
    handlers.invokeAll(event).forEach(r -> ViewScope.addEvents(out, r));
    listeners.invokeAll(event).forEach(r -> ViewScope.addEvents(out, r));
    return out;
  }
}
