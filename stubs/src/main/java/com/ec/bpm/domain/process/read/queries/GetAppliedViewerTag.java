// Stand-in for the EC BPM platform: query for the viewer tag set on process / node instances.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;

public class GetAppliedViewerTag extends DomainQuery<ValCollection<Ref, String>> {
  public GetAppliedViewerTag(RefCollection<Ref> instances) {}
}
