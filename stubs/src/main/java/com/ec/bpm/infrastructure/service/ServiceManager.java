// Stand-in for the EC BPM platform: services by interface, falling back to the parent scope's; IService gets init/close.
package com.ec.bpm.infrastructure.service;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.sandbox.ISandbox;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class ServiceManager implements IServiceManager {
  private final IServiceManager parent;
  private final Supplier<ISandbox> sandbox;
  private final Map<Class<?>, Object> services = new LinkedHashMap<>();

  public ServiceManager(Supplier<ISandbox> sandbox) {
    this.parent = null;
    this.sandbox = sandbox;
  }

  public ServiceManager(IServiceManager parent) {
    this.parent = parent;
    this.sandbox = parent instanceof ServiceManager ? ((ServiceManager) parent).sandbox : null;
  }

  @Override
  public <T> void register(T service, Class<T> type) {
    synchronized (services) {
      services.put(type, service);
    }
    if (service instanceof IService && sandbox != null) {
      ((IService) service).init(sandbox);
    }
  }

  @Override
  public <T> Optional<T> get(Class<T> type) {
    Object s;
    synchronized (services) {
      s = services.get(type);
    }
    return s != null ? Optional.of(type.cast(s)) : parent != null ? parent.get(type) : Optional.empty();
  }

  @Override
  public <T> T require(Class<T> type) {
    return get(type).orElseThrow(() -> new BpmException("No service " + type.getName() + " is registered"));
  }

  /** Closes the IService instances registered here. */
  public void close() {
    List<Object> all;
    synchronized (services) {
      all = new ArrayList<>(services.values());
      services.clear();
    }
    all.stream().filter(IService.class::isInstance).distinct().forEach(s -> ((IService) s).close());
  }
}
