// Stand-in for the EC BPM platform: resource providers of a scope by resource type and name.
package com.ec.bpm.infrastructure.resource;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public interface IResourceProviderRegistry {
  <T> void register(ResourceProvider<T> provider, Class<T> type, String name);

  /** The provider of that type registered first in the nearest scope that has one. */
  <T> Optional<ResourceProvider<T>> getAny(Class<T> type);

  <T> Supplier<ResourceProvider<T>> supplyAny(Class<T> type);

  <T, R> R useAny(Class<T> type, Function<T, R> fn);

  <T> void consumeAny(Class<T> type, Consumer<T> fn);
}
