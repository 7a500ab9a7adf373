// Stand-in for the EC BPM platform: an event or command of a view, from its source view ref.
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Event;

public class ViewEvent extends Event {
  private final Ref source;

  public ViewEvent(Ref source) { this.source = source; }

  public Ref source() { return source; }

  @Override public String toString() { return getClass().getSimpleName() + "[" + source + "]"; }
}
