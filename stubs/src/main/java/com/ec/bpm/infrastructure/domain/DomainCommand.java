// Stand-in for the EC BPM platform: a command addressed to the entity named by its ref.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Event;

public abstract class DomainCommand<R extends Ref> extends Event {
  private final R ref;

  protected DomainCommand(R ref) {
    this.ref = ref;
  }

  public R ref() {
    return ref;
  }

  @Override public String toString() { return getClass().getSimpleName() + "[" + ref + "]"; }
}
