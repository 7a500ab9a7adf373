// Stand-in for the EC BPM platform: a container's root registries, used while it is configured.
package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.infrastructure.sandbox.IScopeExtensionRegistry;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.util.PropertyAccessor;

public interface IContainerConfigService {
  IServiceManager rootServiceManager();

  IResourceProviderRegistry rootResourceProviderRegistry();

  IScopeExtensionRegistry rootExtensionRegistry();

  PropertyAccessor properties();
}
