// Stand-in for the EC BPM platform: publishes local endpoints by name so that other in-process parties reach them.
package com.ec.bpm.communication.interfaces;

import com.ec.bpm.communication.Endpoint;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class Echo {
  private static final Map<String, Endpoint> published = new ConcurrentHashMap<>();

  private Echo() {
  }

  public static void publish(Endpoint endpoint) {
    published.put(endpoint.name(), endpoint);
  }

  public static Optional<Endpoint> find(String name) {
    return Optional.ofNullable(published.get(name));
  }
}
