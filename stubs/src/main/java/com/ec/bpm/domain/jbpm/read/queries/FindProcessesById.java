// Stand-in for the EC BPM platform: query for the deployed versions of a process definition.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.domain.jbpm.JbpmProcessId;
import com.ec.bpm.infrastructure.domain.RefQuery;

public class FindProcessesById extends RefQuery<JbpmProcessId> {
  public FindProcessesById(String processId) {}
}
