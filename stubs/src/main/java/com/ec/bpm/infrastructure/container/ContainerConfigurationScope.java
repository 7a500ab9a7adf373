// Stand-in for the EC BPM platform: the scope in which Container.config runs; gives the root registries.
package com.ec.bpm.infrastructure.container;

import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.sandbox.Scope;

public class ContainerConfigurationScope extends Scope {
  private final IContainerConfigService configService;

  public ContainerConfigurationScope(Scope root, IContainerConfigService configService) {
    super(root);
    this.configService = configService;
  }

  public IContainerConfigService configService() {
    return configService;
  }
}
