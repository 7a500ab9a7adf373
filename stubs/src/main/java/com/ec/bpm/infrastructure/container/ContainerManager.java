// Stand-in for the EC BPM platform: the process-wide registry of containers by id.
package com.ec.bpm.infrastructure.container;

import com.ec.bpm.BpmException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ContainerManager {
  private static final ContainerManager instance = new ContainerManager();
  private final Map<UUID, Container> containers = new LinkedHashMap<>();

  public static ContainerManager instance() {
    return instance;
  }

  public synchronized List<Container> find(UUID id) {
    Container c = containers.get(id);
    return c == null ? List.of() : List.of(c);
  }

  public synchronized List<Container> findOrCreate(UUID id) {
    return List.of(containers.computeIfAbsent(id, Container::new));
  }

  public synchronized void register(Container container) {
    containers.put(container.ref().id(), container);
  }

  public synchronized Container require(UUID id) {
    Container c = containers.get(id);
    if (c == null) {
      throw new BpmException("No container " + id);
    }
    return c;
  }

  /** The container created or registered first. */
  public synchronized Container requireAny() {
    return containers.values().stream().findFirst().orElseThrow(() -> new BpmException("No container exists"));
  }

  public void closeAndRemove(ContainerRef ref) {
    Container c;
    synchronized (this) {
      c = containers.remove(ref.id());
    }
    if (c != null) {
      c.close();
    }
  }

}
