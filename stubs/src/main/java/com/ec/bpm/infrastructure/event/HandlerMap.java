// Stand-in for the EC BPM platform: finds methods marked @Handles/@Accepts/@Answers and calls them by message class.
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.BpmException;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HandlerMap {
  private final Class<? extends Annotation> marker;
  private final Map<Class<?>, List<Object[]>> map = new LinkedHashMap<>();

  public HandlerMap(Class<? extends Annotation> marker) {
    this.marker = marker;
  }

  /** Registers the marked one-argument methods of target (superclasses included, any visibility); returns their count. */
  public synchronized int add(Object target) {
    int n = 0;
    Set<String> seen = new HashSet<>();
    for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        Annotation a = m.getAnnotation(marker);
        if (a == null || m.getParameterCount() != 1 || !seen.add(m.getName() + m.getParameterTypes()[0].getName())) {
          continue;
        }
        m.setAccessible(true);
        map.computeIfAbsent(messageClass(a), k -> new ArrayList<>()).add(new Object[] {target, m});
        n++;
      }
    }
    return n;
  }

  /** The (target, method) pairs for the message's class, then for its superclasses, in registration order. */
  public synchronized List<Object[]> find(Class<?> type) {
    List<Object[]> found = new ArrayList<>();
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      found.addAll(map.getOrDefault(c, List.of()));
    }
    return found;
  }

  /** Calls every matching handler with msg; returns their non-null results. */
  public List<Object> invokeAll(Object msg) {
    return invokeAll(msg, false);
  }

  /** As invokeAll(msg); reversed calls the handlers in the reverse order of their registration. */
  public List<Object> invokeAll(Object msg, boolean reversed) {
    List<Object> results = new ArrayList<>();
    List<Object[]> handlers = find(msg.getClass());
    if (reversed) Collections.reverse(handlers);
    for (Object[] h : handlers) {
      Object r = invoke(h[0], (Method) h[1], msg);
      if (r != null) {
        results.add(r);
      }
    }
    return results;
  }

  public static Object invoke(Object target, Method m, Object msg) {
    try {
      return m.invoke(target, msg);
    } catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException) t;
      if (t instanceof Error) throw (Error) t;
      throw new BpmException(t.getMessage(), t);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Class<?> messageClass(Annotation a) {
    try {
      return (Class<?>) a.annotationType().getMethod("value").invoke(a);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
