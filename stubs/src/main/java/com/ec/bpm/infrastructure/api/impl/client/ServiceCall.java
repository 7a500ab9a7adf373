// Stand-in for the EC BPM platform: a message asking another container to call one of its services' methods.
package com.ec.bpm.infrastructure.api.impl.client;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.service.IServiceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceCall {
  private final Class<?> service;
  private final String method;
  private final Object[] args;

  public ServiceCall(Class<?> service, String method, Object... args) {
    this.service = service;
    this.method = method;
    this.args = args;
  }

  /** Calls the method of that name whose parameters take the arguments, on the service registered in services. */
  public Object invoke(IServiceManager services) {
    Object target = services.require(service);
    for (Method m : service.getMethods()) {
      if (m.getName().equals(method) && accepts(m.getParameterTypes())) {
        try {
          return m.invoke(target, args);
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
          Throwable t = e.getCause();
          throw t instanceof RuntimeException ? (RuntimeException) t : new BpmException(t.getMessage(), t);
        }
      }
    }
    throw new BpmException("No method " + service.getName() + "." + method + " takes those arguments");
  }

  private boolean accepts(Class<?>[] types) {
    if (types.length != args.length) {
      return false;
    }
    for (int i = 0; i < types.length; i++) {
      if (args[i] != null && !types[i].isInstance(args[i])) {
        return false;
      }
    }
    return true;
  }
}
