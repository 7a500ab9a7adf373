// Stand-in for the EC BPM platform: query for the variable values of process / node instances.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;

public class GetVariableInstanceValues extends DomainQuery<ValCollection<VariableInstanceRef, Object>> {
  private final RefCollection<Ref> owners;

  private GetVariableInstanceValues(RefCollection<Ref> owners) { this.owners = owners; }

  public static GetVariableInstanceValues byOwner(Ref owner) { return new GetVariableInstanceValues(RefCollection.of(owner)); }
  public static GetVariableInstanceValues byOwner(RefCollection<? extends Ref> owners) { return new GetVariableInstanceValues(new RefCollection<>(owners)); }

  /** Process instances and node instances. */
  public RefCollection<Ref> owners() { return owners; }
}
