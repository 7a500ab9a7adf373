// Stand-in for the EC BPM platform: a query answered with an ObjCollection of T.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;

public abstract class ObjQuery<T extends Obj<?>> extends DomainQuery<ObjCollection<T>> {
}
