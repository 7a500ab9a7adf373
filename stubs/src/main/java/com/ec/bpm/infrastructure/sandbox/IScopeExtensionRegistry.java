// Stand-in for the EC BPM platform: extension factories registered per scope class.
package com.ec.bpm.infrastructure.sandbox;

import java.util.List;
import java.util.function.Function;

public interface IScopeExtensionRegistry {
  <S> void register(Function<S, ? extends IScopeExtension<S>> factory, Class<S> scopeClass);

  /** Creates the extensions registered for the scope's class and its superclasses. */
  List<IScopeExtension<?>> create(Scope scope);
}
