// Stand-in for the EC BPM platform: in-process inbound service; routes received messages with its routers in the
// container's current scope, and sends to known endpoints through Endpoint.deliver.
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.BpmException;
import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.service.IService;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class InboundService implements IInboundService, IService {
  private final ContainerRef container;
  private final List<IMessageRouter> routers = new CopyOnWriteArrayList<>();
  private final List<EpBinding> known = new CopyOnWriteArrayList<>();
  private Supplier<ISandbox> sandbox;

  public InboundService(ContainerRef container) {
    this.container = container;
  }

  @Override
  public void init(Supplier<ISandbox> sandbox) {
    this.sandbox = sandbox;
  }

  public void addRouter(IMessageRouter router) {
    routers.add(router);
  }

  @Override
  public void bind(Endpoint endpoint, String name) {
    endpoint.setReceiver(this::receive);
  }

  @Override
  public void addKnown(Endpoint endpoint, ContainerRef container, String name) {
    known.add(new EpBinding(endpoint, container, name));
  }

  @Override
  public Collection<EpBinding> known() {
    return Collections.unmodifiableList(known);
  }

  @Override
  public Object send(EpBinding binding, Object msg) {
    return binding.endpoint().deliver(msg);
  }

  /** Routes a message that arrived at a bound endpoint with the first router that accepts it. */
  private Object receive(Object msg) {
    for (IMessageRouter router : routers) {
      if (router.accepts(msg)) {
        return router.route(msg, sandbox.get().current());
      }
    }
    throw new BpmException("Container " + container + " cannot route " + msg.getClass().getName());
  }
}
