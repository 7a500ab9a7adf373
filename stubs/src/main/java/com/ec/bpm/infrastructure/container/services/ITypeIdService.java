// Stand-in for the EC BPM platform: maps registered classes to their @TypeId ids and back.
package com.ec.bpm.infrastructure.container.services;

import java.util.Optional;

public interface ITypeIdService {
  void register(Class<?> type);

  boolean isIdRegistered(String id);

  Optional<String> idOf(Class<?> type);

  String requiredIdOf(Class<?> type);

  /** The id of the class named by a String, or of the object's class. */
  String requiredIdOf(Object classNameOrInstance);

  <T> Optional<Class<? extends T>> typeOf(String id);

  <T> Class<? extends T> requiredTypeOf(String id);
}
