// Stand-in for the EC BPM platform: registers command handlers, event listeners and repositories; posts messages.
package com.ec.bpm.infrastructure.domain;

public interface IDomainSupport {
  /** Scans @Handles/@Accepts methods of handler; a repository (EntityRepositoryBase) is also kept by entity type. */
  void register(Object handler);

  /** Runs the handlers of a command or event synchronously on this thread; returned events are posted at once. */
  void post(Object message);

  <T> IEntityRepository<T> repositoryOf(Class<T> entityType);
}
