// Stand-in for the EC BPM platform: controllers registered by id (popups, lists), opened by the web client.
package com.ec.bpm.infrastructure.web;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ControllerRegistry {
  private static final ControllerRegistry Default = new ControllerRegistry();
  private final Map<String, IControllerProvider> providers = new TreeMap<>();

  public static ControllerRegistry getDefault() { return Default; }

  public synchronized void register(String id, IControllerProvider provider) { providers.put(id, provider); }

  public synchronized void unregisterAll() { providers.clear(); }

  public synchronized Set<String> ids() { return new java.util.TreeSet<>(providers.keySet()); }

  public synchronized IControllerProvider require(String id) {
    IControllerProvider p = providers.get(id);
    if (p == null) throw new ViewException("No controller registered as '" + id + "'", "Known: " + providers.keySet());
    return p;
  }
}
