// Stand-in for the EC BPM platform: routes received commands and events to IDomainSupport.post, queries to
// IQueryService and ServiceCalls to the named service, in the receiving container's current scope.
package com.ec.bpm.infrastructure.api.impl.server;

import com.ec.bpm.infrastructure.api.impl.client.ServiceCall;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.inbound.IMessageRouter;
import com.ec.bpm.infrastructure.sandbox.Scope;

public class DomainMessageRouter implements IMessageRouter {
  @Override
  public boolean accepts(Object message) {
    return message instanceof Event || message instanceof DomainQuery || message instanceof ServiceCall;
  }

  @Override
  public Object route(Object message, Scope scope) {
    if (message instanceof DomainQuery) {
      return scope.services().require(IQueryService.class).query((DomainQuery<?>) message);
    }
    if (message instanceof ServiceCall) {
      return ((ServiceCall) message).invoke(scope.services());
    }
    scope.services().require(IDomainSupport.class).post(message);
    return null;
  }
}
