// Stand-in for the EC BPM platform: a query answered with a List of T.
package com.ec.bpm.infrastructure.domain;

import java.util.List;

public abstract class ListQuery<T> extends DomainQuery<List<T>> {
}
