// Stand-in for the EC BPM platform: keeps extension factories by scope class, in registration order.
package com.ec.bpm.infrastructure.sandbox;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ScopeExtensionRegistry implements IScopeExtensionRegistry {
  private final List<Object[]> factories = new ArrayList<>();

  @Override
  public synchronized <S> void register(Function<S, ? extends IScopeExtension<S>> factory, Class<S> scopeClass) {
    factories.add(new Object[] {scopeClass, factory});
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public synchronized List<IScopeExtension<?>> create(Scope scope) {
    List<IScopeExtension<?>> created = new ArrayList<>();
    for (Object[] f : factories) {
      if (((Class<?>) f[0]).isInstance(scope)) {
        created.add((IScopeExtension<?>) ((Function) f[1]).apply(scope));
      }
    }
    return created;
  }
}
