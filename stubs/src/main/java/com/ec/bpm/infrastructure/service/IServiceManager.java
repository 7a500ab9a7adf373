// Stand-in for the EC BPM platform: services of a scope by interface.
package com.ec.bpm.infrastructure.service;

import java.util.Optional;

public interface IServiceManager {
  <T> void register(T service, Class<T> type);

  <T> Optional<T> get(Class<T> type);

  /** The service, or an exception when none is registered here or in a parent scope. */
  <T> T require(Class<T> type);
}
