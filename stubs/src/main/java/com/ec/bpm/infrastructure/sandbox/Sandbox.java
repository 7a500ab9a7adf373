// Stand-in for the EC BPM platform: sandbox over a per-thread scope stack with the container's root scope below.
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.infrastructure.resource.util.CachedConnectionProvider;

import java.sql.Connection;
import java.util.Deque;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class Sandbox implements ISandbox {
  private final PerThreadScopeStackFactory stacks;
  private Scope root;

  public Sandbox(PerThreadScopeStackFactory stacks) {
    this.stacks = stacks;
  }

  public void setRoot(Scope root) {
    this.root = root;
  }

  @Override
  public Scope current() {
    Scope top = stacks.stack().peek();
    return top != null ? top : root;
  }

  @Override
  public <R> R run(Scope scope, Supplier<R> fn) {
    Deque<Scope> stack = stacks.stack();
    stack.push(scope);
    try {
      return fn.get();
    } finally {
      stack.remove(scope);
    }
  }

  @Override
  public <R> R execute(Transactional transactional, Function<Scope, R> fn) {
    Scope scope = new Scope(current());
    Optional<ResourceProvider<Connection>> provider = scope.parent().resourceProviders().getAny(Connection.class);
    Connection connection = provider.map(ResourceProvider::acquire).orElse(null);
    boolean ok = false;
    try {
      if (connection != null) {
        scope.resourceProviders().register(CachedConnectionProvider.withoutAutoClose(connection), Connection.class, "");
      }
      R result = run(scope, () -> fn.apply(scope));
      ok = true;
      return result;
    } finally {
      scope.close();
      if (connection != null) {
        provider.get().release(connection, ok);
      }
    }
  }
}
