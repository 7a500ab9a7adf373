/*
 * Answers process-domain read queries for variable values, instance search, trees and snapshots,
 * process and node states, node lifetimes, event logs, related tasks, data set usage, applied
 * viewer tags and jBPM process variables. Each method hands its query unchanged to the inherited
 * forward and casts the untyped answer to the declared return type. No method holds state or calls
 * another, and the @Answers marker ties each one to a single query class. Most casts are to raw
 * collection types, so element types are not checked when the answer comes back.
 */
package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.jbpm.read.JbpmVariableInfo;
import com.ec.bpm.domain.jbpm.read.queries.GetProcessVariables;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.domain.process.read.DataSetUsage;
import com.ec.bpm.domain.process.read.EventLogInfo;
import com.ec.bpm.domain.process.read.EventLogInfoSimple;
import com.ec.bpm.domain.process.read.NodeInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.domain.process.read.queries.CreateNodeInstanceSnapshot;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceTree;
import com.ec.bpm.domain.process.read.queries.FindProcessInstances;
import com.ec.bpm.domain.process.read.queries.GetAppliedViewerTag;
import com.ec.bpm.domain.process.read.queries.GetEventLog;
import com.ec.bpm.domain.process.read.queries.GetEventLogByNodeInstance;
import com.ec.bpm.domain.process.read.queries.GetEventLogByProcessInstance;
import com.ec.bpm.domain.process.read.queries.GetNodeInsLifeTime;
import com.ec.bpm.domain.process.read.queries.GetNodeInstanceState;
import com.ec.bpm.domain.process.read.queries.GetProcessInstanceState;
import com.ec.bpm.domain.process.read.queries.GetReferencedDataSets;
import com.ec.bpm.domain.process.read.queries.GetRelatedTasks;
import com.ec.bpm.domain.process.read.queries.GetVariableInstanceValues;
import com.ec.bpm.domain.process.read.queries.IsDataSetReferenced;
import com.ec.bpm.domain.process.read.queries.ReadEventLogSummary;
import com.ec.bpm.domain.process.read.queries.ReadProcessVariablesByNi;
import com.ec.bpm.domain.process.read.queries.ReadProcessVariablesByPi;
import com.ec.bpm.domain.process.read.queries.ReadProcessVariablesByRef;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.model.Range;

import java.util.Date;
import java.util.List;

public class ProcessDomainQueryForward extends QueryForward {
	
	@Answers(GetVariableInstanceValues.class)
	public ValCollection<VariableInstanceRef, Object> answer(GetVariableInstanceValues query) {
		// The raw cast accepts a ValCollection with any key and value types, so a mismatch in
		// element types shows up only later, when a caller reads an entry as VariableInstanceRef
		// or uses its value.
		return (ValCollection) forward(query);
	}
	
	@Answers(ReadProcessVariablesByRef.class)
	protected ValCollection<VariableInstanceRef, Object> answers(ReadProcessVariablesByRef query) {
		// The three ReadProcessVariables handlers differ only in the query type they take, and all
		// return values keyed by VariableInstanceRef.
		return (ValCollection) forward(query);
	}

	@Answers(ReadProcessVariablesByNi.class)
	protected ValCollection<VariableInstanceRef, Object> answers(ReadProcessVariablesByNi query) {
		return (ValCollection) forward(query);
	}

	@Answers(ReadProcessVariablesByPi.class)
	protected ValCollection<VariableInstanceRef, Object> answers(ReadProcessVariablesByPi query) {
		return (ValCollection) forward(query);
	}

	@Answers(FindProcessInstances.class)
	protected RefCollection<ProcessInstanceRef> answers(FindProcessInstances query) {
		return (RefCollection) forward(query);
	}

	@Answers(CreateProcessInstanceTree.class)
	protected ObjCollection<ProcessInstanceTree> answers(CreateProcessInstanceTree query) {
		return (ObjCollection) forward(query);
	}

	@Answers(CreateProcessInstanceSnapshot.class)
	protected ProcessInstanceSnapshot answers(CreateProcessInstanceSnapshot query) {
		// Snapshot answers are cast to the concrete class, so an answer of any other class throws
		// ClassCastException here, while a null answer passes through unchanged.
		return (ProcessInstanceSnapshot) forward(query);
	}

	@Answers(CreateNodeInstanceSnapshot.class)
	protected NodeInstanceSnapshot answers(CreateNodeInstanceSnapshot query) {
		return (NodeInstanceSnapshot) forward(query);
	}

	@Answers(GetProcessInstanceState.class)
	protected ValCollection<ProcessInstanceRef, ProcessInstanceState> answers(GetProcessInstanceState query) {
		return (ValCollection) forward(query);
	}

	@Answers(GetNodeInstanceState.class)
	protected ValCollection<NodeInstanceRef, NodeInstanceState> answers(GetNodeInstanceState query) {
		return (ValCollection) forward(query);
	}

	@Answers(GetNodeInsLifeTime.class)
	protected ValCollection<Ref, Range<Date>> answers(GetNodeInsLifeTime query) {
		// Each value is a Range of Date keyed by the general Ref type, so the key class is not
		// fixed by this signature.
		return (ValCollection) forward(query);
	}

	@Answers(GetEventLog.class)
	protected EventLogInfo answers(GetEventLog query) {
		// Unlike the two event log queries below, which return a collection of EventLogInfo, this
		// one casts to a single entry.
		return (EventLogInfo) forward(query);
	}

	@Answers(GetEventLogByNodeInstance.class)
	protected ObjCollection<EventLogInfo> answers(GetEventLogByNodeInstance query) {
		return (ObjCollection) forward(query);
	}

	@Answers(GetEventLogByProcessInstance.class)
	protected ObjCollection<EventLogInfo> answers(GetEventLogByProcessInstance query) {
		return (ObjCollection) forward(query);
	}

	@Answers(ReadEventLogSummary.class)
	protected ObjCollection<EventLogInfoSimple> answers(ReadEventLogSummary query) {
		return (ObjCollection) forward(query);
	}

	@Answers(GetRelatedTasks.class)
	protected RefCollection<UserTaskRef> answers(GetRelatedTasks query) {
		return (RefCollection) forward(query);
	}

	@Answers(GetReferencedDataSets.class)
	protected ObjCollection<DataSetUsage> answers(GetReferencedDataSets query) {
		return (ObjCollection) forward(query);
	}

	@Answers(IsDataSetReferenced.class)
	protected boolean answers(IsDataSetReferenced query) {
		// The answer is cast to Boolean and then unboxed to boolean, so a null answer throws
		// NullPointerException here instead of yielding false.
		return (Boolean) forward(query);
	}

	@Answers(GetAppliedViewerTag.class)
	protected ValCollection<Ref, String> answers(GetAppliedViewerTag query) {
		return (ValCollection) forward(query);
	}

	@Answers(GetProcessVariables.class)
	protected List<JbpmVariableInfo> answers(GetProcessVariables query) {
		// This answer is cast to a raw java.util List rather than to one of the util collection
		// types used by the other handlers.
		return (List) forward(query);
	}
	
}
