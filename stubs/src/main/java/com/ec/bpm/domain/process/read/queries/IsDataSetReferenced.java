// Stand-in for the EC BPM platform: query whether a variable of some process instance references a data set.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.infrastructure.domain.DomainQuery;

public class IsDataSetReferenced extends DomainQuery<Boolean> {
  private final DataSetRef dataSet;

  public IsDataSetReferenced(DataSetRef dataSet) { this.dataSet = dataSet; }

  public DataSetRef dataSet() { return dataSet; }
}
