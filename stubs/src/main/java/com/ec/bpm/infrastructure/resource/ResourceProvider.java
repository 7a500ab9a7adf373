// Stand-in for the EC BPM platform: provides a resource for one use at a time; release ends a use (commit/close belong here).
package com.ec.bpm.infrastructure.resource;

import java.util.function.Consumer;
import java.util.function.Function;

public abstract class ResourceProvider<T> {
  public abstract T acquire();

  /** Ends one use of the resource; ok is false when the use threw. */
  public void release(T resource, boolean ok) {
  }

  public <R> R use(Function<T, R> fn) {
    T resource = acquire();
    boolean ok = false;
    try {
      R result = fn.apply(resource);
      ok = true;
      return result;
    } finally {
      release(resource, ok);
    }
  }

  public void consume(Consumer<T> fn) {
    use(r -> {
      fn.accept(r);
      return null;
    });
  }

  public void close() {
  }
}
