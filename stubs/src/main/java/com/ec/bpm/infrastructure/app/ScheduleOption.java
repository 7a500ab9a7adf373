// Stand-in for the EC BPM platform: how the scheduler runs one app (NoWait, the only blocking strategy, is implied).
package com.ec.bpm.infrastructure.app;

public class ScheduleOption {
  private final MultipleInstanceStrategy multipleInstance;

  public ScheduleOption(MultipleInstanceStrategy multipleInstance, BlockingStrategy blocking) {
    this.multipleInstance = multipleInstance;
  }

  public MultipleInstanceStrategy multipleInstance() {
    return multipleInstance;
  }
}
