/*
 * Answers four task read queries for state, summary, result and detail by handing each one to the
 * inherited forward and casting the answer to ObjCollection. The casts are raw, so element types
 * are not checked here, and an answer of another class fails with ClassCastException.
 */
package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.domain.task.reads.TaskDetail;
import com.ec.bpm.domain.task.reads.TaskResult;
import com.ec.bpm.domain.task.reads.TaskStateInfo;
import com.ec.bpm.domain.task.reads.TaskSummary;
import com.ec.bpm.domain.task.reads.queries.GetTaskState;
import com.ec.bpm.domain.task.reads.queries.ReadTaskDetail;
import com.ec.bpm.domain.task.reads.queries.ReadTaskResult;
import com.ec.bpm.domain.task.reads.queries.ReadTaskSummary;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.util.ObjCollection;

public class TaskDomainQueryForward extends QueryForward {

	@Answers(GetTaskState.class)
	protected ObjCollection<TaskStateInfo> answers(GetTaskState query) {
		return (ObjCollection) forward(query);
	}

	@Answers(ReadTaskSummary.class)
	protected ObjCollection<TaskSummary> answers(ReadTaskSummary query) {
		return (ObjCollection) forward(query);
	}

	@Answers(ReadTaskResult.class)
	protected ObjCollection<TaskResult> answers(ReadTaskResult query) {
		return (ObjCollection) forward(query);
	}

	@Answers(ReadTaskDetail.class)
	protected ObjCollection<TaskDetail> answers(ReadTaskDetail query) {
		return (ObjCollection) forward(query);
	}

}
