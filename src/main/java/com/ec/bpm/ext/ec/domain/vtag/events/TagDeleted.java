/*
 * Event that carries only the TagRef of a deleted tag and no other data.
 */
package com.ec.bpm.ext.ec.domain.vtag.events;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class TagDeleted extends DomainEvent<TagRef> {

  public TagDeleted(TagRef ref) {
    super(ref);
  }
}
