// Stand-in for the EC BPM platform: a scope with its services, resource providers and extensions (falling back to the parent's).
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.HandlerMap;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.service.ServiceManager;

import java.util.List;

public class Scope implements AutoCloseable {
  private final Scope parent;
  private final ISandbox sandbox;
  private final IServiceManager services;
  private final IResourceProviderRegistry resourceProviders;
  private final IScopeExtensionRegistry extensionRegistry;
  private List<IScopeExtension<?>> extensions;
  private HandlerMap listeners;

  /** A container's root scope. */
  public Scope(ISandbox sandbox, IServiceManager services, IResourceProviderRegistry resourceProviders,
      IScopeExtensionRegistry extensionRegistry) {
    this.parent = null;
    this.sandbox = sandbox;
    this.services = services;
    this.resourceProviders = resourceProviders;
    this.extensionRegistry = extensionRegistry;
  }

  /** A child scope: what it registers stays in it, lookups fall back to the parent. */
  public Scope(Scope parent) {
    this.parent = parent;
    this.sandbox = parent.sandbox;
    this.services = new ServiceManager(parent.services);
    this.resourceProviders = new ResourceProviderRegistry(parent.resourceProviders);
    this.extensionRegistry = parent.extensionRegistry;
  }

  public Scope parent() {
    return parent;
  }

  public IServiceManager services() {
    return services;
  }

  public IResourceProviderRegistry resourceProviders() {
    return resourceProviders;
  }

  public ISandbox sandbox() {
    return sandbox;
  }

  /** Delivers a listener event to the @Accepts methods of this scope's extensions (created at the first call). */
  public List<Object> fire(Object event) {
    return fire(event, false);
  }

  /** As fire(event); unwinding delivers it in the reverse order of the extensions' registration, as interceptors unwind. */
  public synchronized List<Object> fire(Object event, boolean unwinding) {
    if (listeners == null) {
      listeners = new HandlerMap(Accepts.class);
      extensions = extensionRegistry.create(this);
      extensions.forEach(listeners::add);
    }
    return listeners.invokeAll(event, unwinding);
  }

  /** Closes the extensions created for this scope. */
  @Override
  public synchronized void close() {
    if (extensions != null) {
      extensions.forEach(IScopeExtension::close);
      extensions = null;
      listeners = null;
    }
  }
}
