// Stand-in for the EC BPM platform: query for the data sets that the variables of process instances reference.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.DataSetUsage;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class GetReferencedDataSets extends ObjQuery<DataSetUsage> {
  public GetReferencedDataSets(RefCollection<ProcessInstanceRef> processInstances) {}
}
