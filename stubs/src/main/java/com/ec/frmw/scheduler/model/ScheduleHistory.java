// Stand-in for the EC BPM platform: one run of an EC schedule; the schedules created here are recorded in memory.
package com.ec.frmw.scheduler.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScheduleHistory {
  private static final List<ScheduleHistory> recorded = new CopyOnWriteArrayList<>();
  private final Schedule schedule;

  public ScheduleHistory(Schedule schedule) { this.schedule = schedule; }

  public Schedule getSchedule() { return schedule; }

  /** Schedules created by CreateScheduleAction and the one-time runs of AppServer's `app … BUSINESS_ACTION_NO=…`, in order. */
  public static List<ScheduleHistory> recorded() { return recorded; }

  public static class Schedule {
    private final int scheduleNo;
    private final String name;
    private final String runAsUser;
    private final List<ActionInstance> actionInstances;

    public Schedule(int scheduleNo, String name, String runAsUser, List<ActionInstance> actionInstances) {
      this.scheduleNo = scheduleNo;
      this.name = name;
      this.runAsUser = runAsUser;
      this.actionInstances = actionInstances;
    }

    public int getScheduleNo() { return scheduleNo; }
    public String getRunAsUser() { return runAsUser; }

    public List<ActionInstance> getActionInstances() throws SchedulerExecutionException {
      if (actionInstances.isEmpty()) throw new SchedulerExecutionException("Schedule " + scheduleNo + " has no actions");
      return actionInstances;
    }

    @Override
    public String toString() { return "schedule " + scheduleNo + " '" + name + "' as " + runAsUser + " " + actionInstances; }
  }
}
