// Stand-in for the EC BPM platform: a source (another data set) of an EC data set was updated.
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class DataSetSourceUpdated extends DomainEvent<DataSetRef> {
  private final String sourceType;
  private final String sourceId;
  private final DataSetRef sourceDataSet;

  public DataSetSourceUpdated(DataSetRef source, String sourceType, String sourceId, DataSetRef sourceDataSet) {
    super(source);
    this.sourceType = sourceType;
    this.sourceId = sourceId;
    this.sourceDataSet = sourceDataSet;
  }

  public String sourceType() { return sourceType; }
  public String sourceId() { return sourceId; }
  public DataSetRef sourceDataSet() { return sourceDataSet; }
}
