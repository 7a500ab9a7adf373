// Stand-in for the EC BPM platform: a query answered through IQueryService with a result of type R.
package com.ec.bpm.infrastructure.domain;

public abstract class DomainQuery<R> {
}
