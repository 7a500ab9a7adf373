// Stand-in for the EC BPM platform: the scope a view controller runs in (its request, extensions, one-shot local callbacks).
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.sandbox.Scope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ViewScope extends Scope {
  private final Request request;
  private final LocalMessageDispatcher localMessageDispatcher = new LocalMessageDispatcher();

  public ViewScope(Scope parent, Request request) {
    super(parent);
    this.request = request;
  }

  public Request request() { return request; }

  public LocalMessageDispatcher localMessageDispatcher() { return localMessageDispatcher; }

  /** Gives an event that a controller returned to this scope's extensions; returns the events they answer. */
  public List<Event> publish(Event event) {
    List<Event> out = new ArrayList<>();
    for (Object r : fire(event)) addEvents(out, r);
    return out;
  }

  static void addEvents(List<Event> out, Object result) {
    if (result instanceof Collection<?> c) c.forEach(e -> addEvents(out, e));
    else if (result instanceof Event e) out.add(e);
  }

  /** One-shot callbacks a controller registers for the answers to its requests (one per answer type; a new one replaces the old). */
  public static class LocalMessageDispatcher {
    private final Map<Class<?>, Function<Object, List<Event>>> callbacks = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <E extends Event> void on(Class<E> type, Function<E, List<Event>> callback) {
      callbacks.put(type, (Function<Object, List<Event>>) (Function<?, ?>) callback);
    }

    /** Runs and removes the callbacks for the event's type; returns the events they answer. */
    public synchronized List<Event> dispatch(Event event) {
      List<Event> out = new ArrayList<>();
      for (Class<?> type : new ArrayList<>(callbacks.keySet())) {
        if (type.isInstance(event)) addEvents(out, callbacks.remove(type).apply(event));
      }
      return out;
    }
  }
}
