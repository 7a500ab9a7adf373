/*
 * Command that pairs a TagRef with a description for persisting a tag, while the DomainCommand
 * base keeps the ref.
 */
package com.ec.bpm.ext.ec.domain.vtag.commands;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;

public class PersistTag extends DomainCommand<TagRef> {

  /**
   * Stored exactly as given, so null or empty text is not rejected here.
   */
  private String description;

  public PersistTag(TagRef ref, String description) {
    super(ref);
    this.description = description;
  }

  public String description() {
    return description;
  }
}
