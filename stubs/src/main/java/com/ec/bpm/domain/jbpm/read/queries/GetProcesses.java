// Stand-in for the EC BPM platform: query for all deployed process definitions.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.domain.jbpm.JbpmProcessId;
import com.ec.bpm.infrastructure.domain.RefQuery;

public class GetProcesses extends RefQuery<JbpmProcessId> {
}
