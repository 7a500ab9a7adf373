// Stand-in for the EC BPM platform: runs an app now on the caller's thread in a new AppScope; refuses a second
// running instance of a class whose strategy (option, else @MultipleInstance) is NotAllowed.
package com.ec.bpm.infrastructure.app;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.PropertyAccessor;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

public class AppScheduler implements IAppScheduler, IService {
  private final Set<Class<?>> running = new HashSet<>();
  private Supplier<ISandbox> sandbox;

  @Override
  public void init(Supplier<ISandbox> sandbox) {
    this.sandbox = sandbox;
  }

  @Override
  public <T> T run(IApp app, PropertyAccessor args) {
    MultipleInstance declared = app.getClass().getAnnotation(MultipleInstance.class);
    return run(app, args, new ScheduleOption(
        declared == null ? MultipleInstanceStrategy.Allowed : declared.value(), BlockingStrategy.NoWait));
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T run(IApp app, PropertyAccessor args, ScheduleOption option) {
    Class<?> type = app.getClass();
    boolean single = option.multipleInstance() == MultipleInstanceStrategy.NotAllowed;
    synchronized (running) {
      if (single && !running.add(type)) {
        throw new BpmException("App " + type.getName() + " is already running");
      }
    }
    ISandbox sb = sandbox.get();
    AppScope scope = new AppScope(sb.current());
    try {
      return (T) sb.run(scope, () -> app.run(scope, args == null ? PropertyAccessor.empty() : args));
    } finally {
      scope.close();
      app.close();
      if (single) {
        synchronized (running) {
          running.remove(type);
        }
      }
    }
  }
}
