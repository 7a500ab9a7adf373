// Stand-in for the EC BPM platform: query for the user tasks of a user in the given statuses.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.domain.jbpm.read.JbpmTaskStatus;
import com.ec.bpm.infrastructure.domain.RefQuery;
import com.ec.bpm.infrastructure.identity.UserPrincipal;

public class FindUserTasks extends RefQuery<JbpmUserTaskId> {
  private final UserPrincipal user;
  private final JbpmTaskStatus[] statuses;

  public FindUserTasks(UserPrincipal user, JbpmTaskStatus[] statuses) {
    this.user = user;
    this.statuses = statuses;
  }

  public UserPrincipal user() { return user; }
  public JbpmTaskStatus[] statuses() { return statuses; }
}
