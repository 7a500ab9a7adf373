// Stand-in for the EC BPM platform: base of message-based service clients; sends ServiceCalls to the known
// endpoint of one container (by container id or binding name) through the caller's IInboundService.
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.inbound.EpBinding;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.service.IService;

import java.util.UUID;
import java.util.function.Supplier;

public abstract class RemoteService implements IService {
  private final Class<?> service;
  private final UUID container;
  private final String endpoint;
  private Supplier<ISandbox> sandbox;

  protected RemoteService(Class<?> service, UUID container, String endpoint) {
    this.service = service;
    this.container = container;
    this.endpoint = endpoint;
  }

  @Override
  public void init(Supplier<ISandbox> sandbox) {
    this.sandbox = sandbox;
  }

  protected Object call(String method, Object... args) {
    IInboundService inbound = sandbox.get().current().services().require(IInboundService.class);
    EpBinding binding = inbound.known().stream()
        .filter(b -> b.container().id().equals(container) || b.name().equals(endpoint))
        .findFirst()
        .orElseThrow(() -> new BpmException("No known endpoint " + endpoint + " of container " + container));
    return inbound.send(binding, new ServiceCall(service, method, args));
  }
}
