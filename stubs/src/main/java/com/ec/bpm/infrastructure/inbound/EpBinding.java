// Stand-in for the EC BPM platform: a known endpoint of another container, under a name.
package com.ec.bpm.infrastructure.inbound;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.infrastructure.container.ContainerRef;

public class EpBinding {
  private final Endpoint endpoint;
  private final ContainerRef container;
  private final String name;

  public EpBinding(Endpoint endpoint, ContainerRef container, String name) {
    this.endpoint = endpoint;
    this.container = container;
    this.name = name;
  }

  public Endpoint endpoint() {
    return endpoint;
  }

  public ContainerRef container() {
    return container;
  }

  public String name() {
    return name;
  }
}
