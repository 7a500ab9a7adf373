// Stand-in for the EC BPM platform: the EC scheduler could not read or run a schedule.
package com.ec.frmw.scheduler.model;

public class SchedulerExecutionException extends Exception {
  public SchedulerExecutionException(String message) { super(message); }
}
