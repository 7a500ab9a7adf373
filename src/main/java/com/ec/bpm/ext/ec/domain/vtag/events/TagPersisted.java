/*
 * Event that pairs a TagRef with the description a tag was persisted with; its fields match those
 * of the PersistTag command.
 */
package com.ec.bpm.ext.ec.domain.vtag.events;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class TagPersisted extends DomainEvent<TagRef> {

  private String description;

  public TagPersisted(TagRef ref, String description) {
    super(ref);
    this.description = description;
  }

  public String description() {
    return description;
  }
}
