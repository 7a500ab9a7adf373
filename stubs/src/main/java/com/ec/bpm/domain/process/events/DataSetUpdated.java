// Stand-in for the EC BPM platform: an attribute of an EC data set was updated.
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class DataSetUpdated extends DomainEvent<DataSetRef> {
  private final String updatedAttribute;

  public DataSetUpdated(DataSetRef source, String updatedAttribute) {
    super(source);
    this.updatedAttribute = updatedAttribute;
  }

  public String updatedAttribute() { return updatedAttribute; }
}
