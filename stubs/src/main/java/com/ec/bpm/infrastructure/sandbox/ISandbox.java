// Stand-in for the EC BPM platform: a container's sandbox; tracks the current scope of each thread.
package com.ec.bpm.infrastructure.sandbox;

import java.util.function.Function;
import java.util.function.Supplier;

public interface ISandbox {
  /** The scope the calling thread entered last, or the container's root scope. */
  Scope current();

  /** Runs fn with scope as the current scope of this thread (the caller closes the scope). */
  <R> R run(Scope scope, Supplier<R> fn);

  /** Runs fn in a new child scope of the current one, sharing one connection that is released at the end. */
  <R> R execute(Transactional transactional, Function<Scope, R> fn);
}
