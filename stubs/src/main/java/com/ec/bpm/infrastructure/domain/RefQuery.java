// Stand-in for the EC BPM platform: a query answered with a RefCollection of R.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.util.RefCollection;

public abstract class RefQuery<R extends Ref> extends DomainQuery<RefCollection<R>> {
}
