// Stand-in for the EC BPM platform: whether several instances of one app class may run at once.
package com.ec.bpm.infrastructure.app;

public enum MultipleInstanceStrategy {
  Allowed,
  NotAllowed
}
