// Stand-in for the EC BPM platform: engine statuses of a user task.
package com.ec.bpm.domain.jbpm.read;

public enum JbpmTaskStatus {
  Created, Ready, Reserved, InProgress, Suspended, Completed, Failed, Error, Exited, Obsolete
}
