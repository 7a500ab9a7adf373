// Stand-in for the EC BPM platform: base of handlers; bound to the domain support and sandbox that registered it.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.Scope;

import java.util.function.Supplier;

public abstract class DomainMessageHandlerBase {
  private IDomainSupport domainSupport;
  private Supplier<ISandbox> sandbox;
  private boolean initialized;

  /** Binds the handler once and calls init(); later registrations only add a missing domain support. */
  final void bind(IDomainSupport domainSupport, Supplier<ISandbox> sandbox) {
    if (this.domainSupport == null) {
      this.domainSupport = domainSupport;
    }
    if (this.sandbox == null) {
      this.sandbox = sandbox;
    }
    if (!initialized) {
      initialized = true;
      init();
    }
  }

  protected void init() {
  }

  protected IDomainSupport domainSupport() {
    return domainSupport != null ? domainSupport : currentScope().services().require(IDomainSupport.class);
  }

  protected IQueryService queryService() {
    return currentScope().services().require(IQueryService.class);
  }

  protected Scope currentScope() {
    return sandbox().current();
  }

  protected ISandbox sandbox() {
    if (sandbox == null) {
      throw new IllegalStateException(getClass().getName() + " is not registered with a domain support or query service");
    }
    return sandbox.get();
  }
}
