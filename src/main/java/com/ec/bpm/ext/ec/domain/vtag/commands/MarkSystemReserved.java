/*
 * Command that names, by its TagRef alone, the tag to mark as system reserved; it carries no other
 * data.
 */
package com.ec.bpm.ext.ec.domain.vtag.commands;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class MarkSystemReserved extends DomainCommand<TagRef> {

  public MarkSystemReserved(TagRef ref) {
    super(ref);
  }
}
