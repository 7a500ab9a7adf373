// Stand-in for the EC BPM platform: the user event the EC scheduler gives a scheduled business action.
package com.ec.eccore.controller.event;

import com.ec.eccore.controller.model.Action;

import java.security.Principal;
import java.util.Map;

public class SchedulerUserEvent extends UserEvent {
  private final QuartzContext quartzContext;

  public SchedulerUserEvent(Principal user, Action action, Map<String, ?> parameters, Object result) {
    super(user, action, parameters, null);
    this.quartzContext = new QuartzContext(result);
  }

  public QuartzContext getQuartzContext() { return quartzContext; }

  /** The scheduler's job context: its result is the ScheduleHistory of the run. */
  public static class QuartzContext {
    private final Object result;

    public QuartzContext(Object result) { this.result = result; }

    public Object getResult() { return result; }
  }
}
