// Stand-in for the EC BPM platform: query for the start-completion time range of node instances.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.model.Range;
import java.util.Date;

public class GetNodeInsLifeTime extends DomainQuery<ValCollection<Ref, Range<Date>>> {
  public GetNodeInsLifeTime(RefCollection<Ref> instances) {}
}
