/*
 * Answers jBPM read queries by passing each one unchanged to the inherited forward method and
 * casting the returned object to the type that query is expected to yield. No query is inspected
 * or altered here, so results, errors and empty answers are whatever forward produces. Supporting
 * another query type takes one more @Answers method in the same pattern.
 */
package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.jbpm.JbpmProcessId;
import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.domain.jbpm.read.JbpmProcessInfo;
import com.ec.bpm.domain.jbpm.read.JbpmVariableInfo;
import com.ec.bpm.domain.jbpm.read.queries.FindProcessesByDeploymentId;
import com.ec.bpm.domain.jbpm.read.queries.FindProcessesById;
import com.ec.bpm.domain.jbpm.read.queries.FindUserTasks;
import com.ec.bpm.domain.jbpm.read.queries.GetDeployments;
import com.ec.bpm.domain.jbpm.read.queries.GetJbpmProcessInfo;
import com.ec.bpm.domain.jbpm.read.queries.GetNodeVariables;
import com.ec.bpm.domain.jbpm.read.queries.GetProcesses;
import com.ec.bpm.domain.jbpm.read.queries.GetSubItems;
import com.ec.bpm.domain.jbpm.read.queries.GetTaskResult;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;

import java.util.List;

public class JbpmDomainQueryForward extends QueryForward {
	
	@Answers(FindUserTasks.class)
	public RefCollection<JbpmUserTaskId> answer(FindUserTasks query) {
		// A cast to a generic collection checks only the raw RefCollection type, so a wrong
		// element type fails later, where the elements are used.
		return (RefCollection<JbpmUserTaskId>) forward(query);
	}
	
	@Answers(FindProcessesByDeploymentId.class)
	protected RefCollection<JbpmProcessId> answers(FindProcessesByDeploymentId query) {
		return (RefCollection<JbpmProcessId>) forward(query);
	}
	
	@Answers(FindProcessesById.class)
	protected RefCollection<JbpmProcessId> answers(FindProcessesById query) {
		return (RefCollection<JbpmProcessId>) forward(query);
	}
	
	@Answers(GetDeployments.class)
	protected List<String> answers(GetDeployments query) {
		return (List<String>) forward(query);
	}
	
	@Answers(GetProcesses.class)
	protected RefCollection<JbpmProcessId> answers(GetProcesses query) {
		return (RefCollection<JbpmProcessId>) forward(query);
	}
	
	@Answers(GetJbpmProcessInfo.class)
	protected JbpmProcessInfo answers(GetJbpmProcessInfo query) {
		// Unlike the collection casts, this cast checks the full type, so a result of another
		// class fails here with ClassCastException, while null passes through.
		return (JbpmProcessInfo) forward(query);
	}
	
	@Answers(GetNodeVariables.class)
	protected List<JbpmVariableInfo> answers(GetNodeVariables query) {
		return (List<JbpmVariableInfo>) forward(query);
	}
	
	@Answers(GetTaskResult.class)
	protected ValCollection<JbpmUserTaskId, PropertyAccessor> answers(GetTaskResult query) {
		return (ValCollection<JbpmUserTaskId, PropertyAccessor>) forward(query);
	}
	
	@Answers(GetSubItems.class)
	protected ValCollection<Ref, PropertyAccessor> answers(GetSubItems query) {
		return (ValCollection<Ref, PropertyAccessor>) forward(query);
	}

}
