// Stand-in for the EC BPM platform: the state of an EC data set changed.
package com.ec.bpm.domain.process.events;

import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;

public class DataSetStateUpdated extends DomainEvent<DataSetRef> {
  private final String oldState;
  private final String newState;

  public DataSetStateUpdated(DataSetRef source, String oldState, String newState) {
    super(source);
    this.oldState = oldState;
    this.newState = newState;
  }

  public String oldState() { return oldState; }
  public String newState() { return newState; }
}
