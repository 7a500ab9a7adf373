/*
 * Command that names, by its TagRef alone, the tag whose system reserved mark is cleared; it is
 * the counterpart of MarkSystemReserved.
 */
package com.ec.bpm.ext.ec.domain.vtag.commands;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class UnmarkSystemReserved extends DomainCommand<TagRef> {

  public UnmarkSystemReserved(TagRef ref) {
    super(ref);
  }
}
