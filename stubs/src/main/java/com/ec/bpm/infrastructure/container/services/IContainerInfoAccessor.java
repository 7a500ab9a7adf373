// Stand-in for the EC BPM platform: read access to the container's properties.
package com.ec.bpm.infrastructure.container.services;

import com.ec.bpm.util.PropertyAccessor;

public interface IContainerInfoAccessor {
  PropertyAccessor property();
}
