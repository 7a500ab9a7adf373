/*
 * Command that sets one named property of the tag given by its TagRef to a string value, while the
 * DomainCommand base keeps the ref.
 */
package com.ec.bpm.ext.ec.domain.vtag.commands;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class SetPropertyValue extends DomainCommand<TagRef> {

  /**
   * Neither the property name nor the value is checked for null or empty, so any such check must
   * happen wherever the command is handled.
   */
  private String propertyName;

  private String value;

  public SetPropertyValue(TagRef ref, String propertyName, String value) {
    super(ref);
    this.propertyName = propertyName;
    this.value = value;
  }

  public String propertyName() {
    return propertyName;
  }

  public String value() {
    return value;
  }
}
