/*
 * Event that carries only the TagRef of a tag that was marked system reserved.
 */
package com.ec.bpm.ext.ec.domain.vtag.events;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class SystemReservedMarked extends DomainEvent<TagRef> {

  public SystemReservedMarked(TagRef ref) {
    super(ref);
  }
}
