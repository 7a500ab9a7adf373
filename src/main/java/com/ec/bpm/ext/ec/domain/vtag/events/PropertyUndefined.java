/*
 * Event recording that a property was undefined, by name only; like UndefineProperty, it passes
 * EmptyRef.instance() to its base instead of a tag ref.
 */
package com.ec.bpm.ext.ec.domain.vtag.events;

import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.EmptyRef;

public class PropertyUndefined extends DomainEvent<EmptyRef> {

  private String name;

  public PropertyUndefined(String name) {
    super(EmptyRef.instance());
    this.name = name;
  }

  public String name() {
    return name;
  }
}
