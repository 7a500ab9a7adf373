/*
 * Event that carries only the TagRef of a tag whose system reserved mark was cleared.
 */
package com.ec.bpm.ext.ec.domain.vtag.events;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class SystemReservedUnmarked extends DomainEvent<TagRef> {

  public SystemReservedUnmarked(TagRef ref) {
    super(ref);
  }
}
