// Stand-in for the EC BPM platform: installs a domain's handlers into domain support and query service.
package com.ec.bpm.infrastructure.domain;

public interface IDomainInstaller {
  void installCore(IDomainSupport domainSupport);

  void installReadSide(IDomainSupport domainSupport, IQueryService queryService);
}
