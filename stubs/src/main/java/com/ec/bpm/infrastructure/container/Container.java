// Stand-in for the EC BPM platform: a runtime container with properties, root scope (services, resources, extensions) and sandbox.
package com.ec.bpm.infrastructure.container;

import com.ec.bpm.infrastructure.app.AppScheduler;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.app.IAppScheduler;
import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.domain.DomainSupport;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.resource.ResourceProviderRegistry;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.IScopeExtensionRegistry;
import com.ec.bpm.infrastructure.sandbox.PerThreadScopeStackFactory;
import com.ec.bpm.infrastructure.sandbox.Sandbox;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.sandbox.ScopeExtensionRegistry;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.service.ServiceManager;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class Container {
  private final ContainerRef ref;
  private final PropertyAccessor properties = PropertyAccessor.empty();
  private final Sandbox sandbox = new Sandbox(new PerThreadScopeStackFactory());
  private final ServiceManager services = new ServiceManager(this::sandboxNow);
  private final ResourceProviderRegistry resourceProviders = new ResourceProviderRegistry(null);
  private final ScopeExtensionRegistry extensions = new ScopeExtensionRegistry();
  private final IContainerConfigService configService = new IContainerConfigService() {
    public IServiceManager rootServiceManager() {
      return services;
    }

    public IResourceProviderRegistry rootResourceProviderRegistry() {
      return resourceProviders;
    }

    public IScopeExtensionRegistry rootExtensionRegistry() {
      return extensions;
    }

    public PropertyAccessor properties() {
      return properties;
    }
  };

  public Container(UUID id) {
    this.ref = new ContainerRef(id, id.toString(), false);
    sandbox.setRoot(new Scope(sandbox, services, resourceProviders, extensions));
    services.register(new DomainSupport(this::sandboxNow), IDomainSupport.class);
    services.register(new AppScheduler(), IAppScheduler.class);
  }

  private ISandbox sandboxNow() {
    return sandbox;
  }

  public ContainerRef ref() {
    return ref;
  }

  /** Takes the configuration's properties as the container's. */
  public void init(GeneralConfiguration config) {
    properties.setAll(config.properties());
  }

  public PropertyAccessor properties() {
    return properties;
  }

  public Supplier<ISandbox> sandbox() {
    return this::sandboxNow;
  }

  /** Runs fn in a configuration scope of this container, on the caller's thread. */
  public void config(Consumer<ContainerConfigurationScope> fn) {
    ContainerConfigurationScope scope = new ContainerConfigurationScope(sandbox.current(), configService);
    try {
      sandbox.run(scope, () -> {
        fn.accept(scope);
        return null;
      });
    } finally {
      scope.close();
    }
  }

  /** Runs the app now in a new AppScope below the current scope (through the container's app scheduler). */
  public <T> T run(IApp app, PropertyAccessor args) {
    return services.require(IAppScheduler.class).run(app, args);
  }

  /** Closes the root services and resource providers. */
  public void close() {
    services.close();
    resourceProviders.close();
  }
}
