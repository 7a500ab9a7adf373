// Stand-in for the EC BPM platform: an event raised by the entity named by its source ref.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Event;

public abstract class DomainEvent<R extends Ref> extends Event {
  private final R source;

  protected DomainEvent(R source) {
    this.source = source;
  }

  public R source() {
    return source;
  }
}
