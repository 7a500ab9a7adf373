// Stand-in for the EC BPM platform: type ids from @TypeId (the class name when absent), both ways.
package com.ec.bpm.infrastructure.container.services.impl;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.container.services.TypeId;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class TypeIdService implements ITypeIdService {
  private final Map<String, Class<?>> types = new ConcurrentHashMap<>();
  private final Map<String, String> ids = new ConcurrentHashMap<>();

  @Override
  public void register(Class<?> type) {
    TypeId typeId = type.getAnnotation(TypeId.class);
    String id = typeId != null ? typeId.value() : type.getName();
    types.put(id, type);
    ids.put(type.getName(), id);
  }

  @Override
  public boolean isIdRegistered(String id) {
    return types.containsKey(id);
  }

  @Override
  public Optional<String> idOf(Class<?> type) {
    return Optional.ofNullable(ids.get(type.getName()));
  }

  @Override
  public String requiredIdOf(Class<?> type) {
    return requiredIdOf(type.getName());
  }

  @Override
  public String requiredIdOf(Object classNameOrInstance) {
    String className = classNameOrInstance instanceof String ? (String) classNameOrInstance : classNameOrInstance.getClass().getName();
    String id = ids.get(className);
    if (id == null) {
      throw new BpmException("Type " + className + " is not registered");
    }
    return id;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> Optional<Class<? extends T>> typeOf(String id) {
    return Optional.ofNullable((Class<? extends T>) types.get(id));
  }

  @Override
  public <T> Class<? extends T> requiredTypeOf(String id) {
    return this.<T>typeOf(id).orElseThrow(() -> new BpmException("Type id " + id + " is not registered"));
  }
}
