// Stand-in for the EC BPM platform: an EC data set was deleted.
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class DataSetDeleted extends DomainEvent<DataSetRef> {
  public DataSetDeleted(DataSetRef source) { super(source); }
}
