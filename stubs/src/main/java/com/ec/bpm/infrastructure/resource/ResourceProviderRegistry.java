// Stand-in for the EC BPM platform: resource providers by type and name, falling back to the parent scope's.
package com.ec.bpm.infrastructure.resource;

import com.ec.bpm.BpmException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class ResourceProviderRegistry implements IResourceProviderRegistry {
  private final IResourceProviderRegistry parent;
  private final Map<String, Object[]> providers = new LinkedHashMap<>();

  public ResourceProviderRegistry(IResourceProviderRegistry parent) {
    this.parent = parent;
  }

  @Override
  public synchronized <T> void register(ResourceProvider<T> provider, Class<T> type, String name) {
    providers.put(type.getName() + "/" + name, new Object[] {type, provider});
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> Optional<ResourceProvider<T>> getAny(Class<T> type) {
    synchronized (this) {
      for (Object[] p : providers.values()) {
        if (p[0] == type) {
          return Optional.of((ResourceProvider<T>) p[1]);
        }
      }
    }
    return parent != null ? parent.getAny(type) : Optional.empty();
  }

  @Override
  public <T> Supplier<ResourceProvider<T>> supplyAny(Class<T> type) {
    return () -> require(type);
  }

  @Override
  public <T, R> R useAny(Class<T> type, Function<T, R> fn) {
    return require(type).use(fn);
  }

  @Override
  public <T> void consumeAny(Class<T> type, Consumer<T> fn) {
    require(type).consume(fn);
  }

  /** Closes the providers registered here. */
  public synchronized void close() {
    List<Object[]> all = new ArrayList<>(providers.values());
    providers.clear();
    all.forEach(p -> ((ResourceProvider<?>) p[1]).close());
  }

  private <T> ResourceProvider<T> require(Class<T> type) {
    return getAny(type).orElseThrow(() -> new BpmException("No resource provider for " + type.getName()));
  }
}
