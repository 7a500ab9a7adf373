/*
 * Moves a user task along a named flow by posting a FollowTaskFlow command. run gets the task id,
 * flow id and output variable names from getExecutionInfo. It copies the named attributes of the
 * screen DOM's first data item into a property set. It then posts the command, under the
 * requesting user, through the domain support service. Nothing is posted when no task id is given.
 */
package com.ec.bpm.ext.ec.web.energyx.todo_list.actions;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.task.States;
import com.ec.bpm.domain.task.commands.FollowTaskFlow;
import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.dom.AttributeValue;
import com.ec.bpm.util.ui.energyx.dom.DataItem;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;

public class FollowTaskFlowAction implements IApp {
	
	public static final String ArgumentName_TaskId = "task_id";
	public static final String ArgumentName_FlowName = "flow_name";
	public static final String ArgumentName_OutputVariableNames = "output_variables";
	
	@Override
	public Object run(AppScope scope, PropertyAccessor args) {
		
		String user = args.requireStr("User");
		@SuppressWarnings("unused") String fullName = args.requireStr("UserFullName");
		ScreenDom<?> objects = (ScreenDom<?>) args.require("Data");
		
		ExecutionInfo executionInfo = getExecutionInfo(args);
		// A missing task_id becomes -1 in getExecutionInfo, so any negative id also ends the
		// action here; the flow name has already been resolved by this point.
		if (executionInfo.taskId < 0) //task id not provided, no action is needed
			return null;
		PropertyAccessor outputVariables = getOutputParameters(objects, executionInfo.outputVariableNames);
		scope.services().require(IDomainSupport.class)
			.post(new FollowTaskFlow(executionInfo.getTaskRef(), executionInfo.flow, outputVariables, new UserPrincipal(user)));
		
		return null;
	}

	@Override
	public void close() {
	}

	@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
	class ExecutionInfo {
		long taskId;
		int flow;
		String[] outputVariableNames;
		
		@SuppressWarnings("rawtypes")
		public Ref getTaskRef() {
			return UserTaskRef.fromEngineTask(new JbpmUserTaskId(taskId, ""));
		}

	}
	
	private String[] getOutputVariableNames(PropertyAccessor args) {
		String outputVariableNamesStr = args.getStr(ArgumentName_OutputVariableNames).orElse("");
		// With no output_variables argument this splits an empty string into one empty name, which
		// getOutputParameters skips; "a, b,,c" yields a, " b", an empty entry and c.
		return outputVariableNamesStr.split(",");
	}

	@SuppressWarnings("rawtypes")
	private PropertyAccessor getOutputParameters(ScreenDom<?> objects, String[] outputVarNames) {
		
		PropertyAccessor variables = PropertyAccessor.empty();
		// Only the first data item is read; with no items the result is an empty property set.
		if(objects.getDataItems().size() > 0) {
			DataItem data = objects.getDataItems().get(0);
			for (String variableName : outputVarNames) {
	        	if((variableName = variableName.trim()).length() == 0) continue;
	        			        	
	        	AttributeValue value = data.getAttributeValue(variableName);
	        	// A name with no matching attribute is still set, with a null value.
	        	variables.set(Strings.toString(variableName, ""), value == null ? null : value.getValue());
	        }
		}
				
		return variables;
	}

	private ExecutionInfo getExecutionInfo(PropertyAccessor args) {
		
		ExecutionInfo executionInfo = new ExecutionInfo();
		 
		executionInfo.taskId = args.getLong(ArgumentName_TaskId).orElse(-1L);
		executionInfo.outputVariableNames = getOutputVariableNames(args);
		// The flow name is looked up in the default state definition and stored as its numeric id.
		executionInfo.flow = States.defaultDefinition().flowOf(args.requireStr(ArgumentName_FlowName)).getId();
		
		return executionInfo;
	}

	
}
