/*
 * Event recording that a tag's named property took a string value; its fields match those of
 * SetPropertyValue, with the ref kept by the DomainEvent base.
 */
package com.ec.bpm.ext.ec.domain.vtag.events;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class TagPropertyUpdated extends DomainEvent<TagRef> {

  private String propertyName;

  /**
   * Held as given, with no null check.
   */
  private String value;

  public TagPropertyUpdated(TagRef ref, String propertyName, String value) {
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
