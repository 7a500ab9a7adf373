// Stand-in for the EC BPM platform: gives the container's properties, read-only.
package com.ec.bpm.infrastructure.container.services.impl;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.services.IContainerInfoAccessor;
import com.ec.bpm.util.PropertyAccessor;

public class ContainerInfoAccessor implements IContainerInfoAccessor {
  private final Container container;

  public ContainerInfoAccessor(Container container) {
    this.container = container;
  }

  @Override
  public PropertyAccessor property() {
    return container.properties().asReadOnly();
  }
}
