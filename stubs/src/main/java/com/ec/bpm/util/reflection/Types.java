// Stand-in for the EC BPM platform: reflection helpers (unchecked failures).
package com.ec.bpm.util.reflection;

import com.ec.bpm.BpmException;
import java.lang.reflect.InvocationTargetException;

public final class Types {
  private Types() {}

  public static Class<?> getClass(String className) {
    try {
      return Class.forName(className, true, Thread.currentThread().getContextClassLoader() != null
          ? Thread.currentThread().getContextClassLoader() : Types.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new BpmException("Class not found: " + className, e);
    }
  }

  public static <T> T newInstance(Class<T> type) { return newInstance(type, new Class<?>[0], new Object[0]); }

  public static <T> T newInstance(Class<T> type, Class<?> argType, Object arg) {
    return newInstance(type, new Class<?>[] {argType}, new Object[] {arg});
  }

  private static <T> T newInstance(Class<T> type, Class<?>[] argTypes, Object[] args) {
    try {
      var ctor = type.getDeclaredConstructor(argTypes);
      ctor.setAccessible(true);
      return ctor.newInstance(args);
    } catch (InvocationTargetException e) {
      throw new BpmException("Cannot create " + type.getName() + ": " + e.getCause(), e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new BpmException("Cannot create " + type.getName(), e);
    }
  }
}
