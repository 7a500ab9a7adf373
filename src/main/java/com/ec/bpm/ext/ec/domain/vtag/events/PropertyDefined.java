/*
 * An event that carries a property name and description, raised against EmptyRef.instance(). Its
 * fields are set only by the constructor and are read through name() and description().
 */
package com.ec.bpm.ext.ec.domain.vtag.events;

import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.EmptyRef;

public class PropertyDefined extends DomainEvent<EmptyRef> {

  private String name;
  private String description;

  public PropertyDefined(String name, String description) {
    super(EmptyRef.instance());
    this.name = name;
    this.description = description;
  }

  public String name() {
    return name;
  }

  public String description() {
    return description;
  }
}
