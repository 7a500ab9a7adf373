// Stand-in for the EC BPM platform: in-process domain support; dispatches synchronously on the caller's thread and scope.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.HandlerMap;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.sandbox.ISandbox;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class DomainSupport implements IDomainSupport {
  private static final Logger log = Logger.getLogger(DomainSupport.class);

  private final Supplier<ISandbox> sandbox;
  private final HandlerMap commandHandlers = new HandlerMap(Handles.class);
  private final HandlerMap eventListeners = new HandlerMap(Accepts.class);
  private final Map<Class<?>, IEntityRepository<?>> repositories = new HashMap<>();

  public DomainSupport(Supplier<ISandbox> sandbox) {
    this.sandbox = sandbox;
  }

  @Override
  public void register(Object handler) {
    if (handler instanceof EntityRepositoryBase) {
      synchronized (repositories) {
        repositories.put(entityType(handler.getClass()), (IEntityRepository<?>) handler);
      }
    }
    commandHandlers.add(handler);
    eventListeners.add(handler);
    if (handler instanceof DomainMessageHandlerBase) {
      ((DomainMessageHandlerBase) handler).bind(this, sandbox);
    }
  }

  @Override
  public void post(Object message) {
    List<Object[]> handlers = commandHandlers.find(message.getClass());
    List<Object[]> listeners = eventListeners.find(message.getClass());
    if (handlers.isEmpty() && listeners.isEmpty()) {
      log.debug("No handler for " + message.getClass().getName());
    }
    if (!handlers.isEmpty()) {
      publish(HandlerMap.invoke(handlers.get(0)[0], (java.lang.reflect.Method) handlers.get(0)[1], message));
    }
    for (Object[] l : listeners) {
      publish(HandlerMap.invoke(l[0], (java.lang.reflect.Method) l[1], message));
    }
  }

  private void publish(Object result) {
    if (result instanceof List) {
      for (Object event : (List<?>) result) {
        if (event != null) {
          post(event);
        }
      }
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> IEntityRepository<T> repositoryOf(Class<T> entityType) {
    synchronized (repositories) {
      return (IEntityRepository<T>) repositories.get(entityType);
    }
  }

  private static Class<?> entityType(Class<?> c) {
    for (; c != null; c = c.getSuperclass()) {
      Type t = c.getGenericSuperclass();
      if (t instanceof ParameterizedType p && p.getRawType() == EntityRepositoryBase.class
          && p.getActualTypeArguments()[0] instanceof Class<?> e) {
        return e;
      }
    }
    throw new IllegalArgumentException("Cannot tell the entity type of repository " + c);
  }
}
