// Stand-in for the EC BPM platform: router for identity requests; this extension's partners send none, so it accepts nothing.
package com.ec.bpm.infrastructure.api.impl.server;

import com.ec.bpm.infrastructure.inbound.IMessageRouter;
import com.ec.bpm.infrastructure.sandbox.Scope;

public class IdentityMessageRouter implements IMessageRouter {
  @Override
  public boolean accepts(Object message) {
    return false;
  }

  @Override
  public Object route(Object message, Scope scope) {
    throw new UnsupportedOperationException("No identity messages are routed");
  }
}
