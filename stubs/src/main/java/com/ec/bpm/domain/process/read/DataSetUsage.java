// Stand-in for the EC BPM platform: a process variable that references a data set.
package com.ec.bpm.domain.process.read;

import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.util.Obj;

public class DataSetUsage extends Obj<DataSetRef> {
  public DataSetUsage(DataSetRef of, VariableInstanceRef variable) {
    super(of);
  }
}
