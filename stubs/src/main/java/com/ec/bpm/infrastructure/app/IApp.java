// Stand-in for the EC BPM platform: an app run by a container or the app scheduler in its own AppScope.
package com.ec.bpm.infrastructure.app;

import com.ec.bpm.util.PropertyAccessor;

@FunctionalInterface
public interface IApp {
  Object run(AppScope scope, PropertyAccessor args);

  default void close() {
  }
}
