// Stand-in for the EC BPM platform: names a container (id, name, whether it is a replica of another one).
package com.ec.bpm.infrastructure.container;

import java.util.Objects;
import java.util.UUID;

public class ContainerRef {
  private final UUID id;
  private String name;
  private final boolean replica;

  public ContainerRef(UUID id, String name, boolean replica) {
    this.id = id;
    this.name = name;
    this.replica = replica;
  }

  /** A ref to a new container with a fresh id. */
  public static ContainerRef create(String name) {
    return new ContainerRef(UUID.randomUUID(), name, false);
  }

  public static ContainerRef ofReplica(UUID id, String name) {
    return new ContainerRef(id, name, true);
  }

  public UUID id() {
    return id;
  }

  public String name() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ContainerRef r && id.equals(r.id) && replica == r.replica;
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, replica);
  }

  @Override
  public String toString() {
    return name + "[" + id + (replica ? ", replica]" : "]");
  }
}
