/*
 * A command that carries a property name and description and is addressed to EmptyRef.instance()
 * rather than to an entity's ref. Both fields are set only by the constructor.
 */
package com.ec.bpm.ext.ec.domain.vtag.commands;

import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.util.EmptyRef;

public final class DefineProperty extends DomainCommand<EmptyRef> {

  private String name;
  private String description;

  public DefineProperty(String name, String description) {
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
