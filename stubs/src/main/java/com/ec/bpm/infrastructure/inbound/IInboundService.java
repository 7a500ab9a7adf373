// Stand-in for the EC BPM platform: receives messages at bound endpoints and sends messages to known ones.
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.infrastructure.container.ContainerRef;

import java.util.Collection;

public interface IInboundService {
  /** Messages arriving at endpoint are routed into this service's container. */
  void bind(Endpoint endpoint, String name);

  void addKnown(Endpoint endpoint, ContainerRef container, String name);

  Collection<EpBinding> known();

  /** Delivers msg synchronously to the receiver of the binding's endpoint and returns its answer. */
  Object send(EpBinding binding, Object msg);
}
