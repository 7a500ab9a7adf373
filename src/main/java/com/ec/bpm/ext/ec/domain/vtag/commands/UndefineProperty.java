/*
 * Command that undefines a property by name alone; instead of naming a tag, it passes
 * EmptyRef.instance() to the DomainCommand base.
 */
package com.ec.bpm.ext.ec.domain.vtag.commands;

import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.util.EmptyRef;

public final class UndefineProperty extends DomainCommand<EmptyRef> {

  /**
   * Kept as given, with no null or empty check.
   */
  private String name;

  public UndefineProperty(String name) {
    super(EmptyRef.instance());
    this.name = name;
  }

  public String name() {
    return name;
  }
}
