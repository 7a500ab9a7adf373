// Stand-in for the EC BPM platform: a query answered with a ValCollection of R to V.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.util.ValCollection;

public abstract class ValQuery<R extends Ref, V> extends DomainQuery<ValCollection<R, V>> {
}
