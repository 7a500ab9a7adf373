/*
 * Command that names, by its TagRef alone, the tag to delete; it carries no other data.
 */
package com.ec.bpm.ext.ec.domain.vtag.commands;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class DeleteTag extends DomainCommand<TagRef> {

  public DeleteTag(TagRef ref) {
    super(ref);
  }
}
