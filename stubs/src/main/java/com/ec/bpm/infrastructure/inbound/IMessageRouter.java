// Stand-in for the EC BPM platform: routes a message that arrived at an inbound service into its container.
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.infrastructure.sandbox.Scope;

public interface IMessageRouter {
  boolean accepts(Object message);

  Object route(Object message, Scope scope);
}
