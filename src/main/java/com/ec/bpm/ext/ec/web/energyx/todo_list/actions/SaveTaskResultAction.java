/*
 * Saves the result data of a user task from dropped data. The task id comes from the TASK_ID
 * argument, and the comma-separated variable names come from the INTERNAL_OUTPUT_VARS attribute of
 * the first dropped item. The named attribute values are posted in an UpdateResult command through
 * the domain support service. Nothing is posted when the id is missing or negative, nothing was
 * dropped, or the item lists no variables.
 */
package com.ec.bpm.ext.ec.web.energyx.todo_list.actions;

import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.task.commands.UpdateResult;
import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.dom.AttributeValue;
import com.ec.bpm.util.ui.energyx.dom.DataItem;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;

import org.apache.log4j.Logger;

public class SaveTaskResultAction implements IApp {
	
	public static final String ArgumentName_TaskId = "TASK_ID";
	public static final String OutputVariableNamesField = "INTERNAL_OUTPUT_VARS";
	public static final Logger log = Logger.getLogger(SaveTaskResultAction.class);

	@SuppressWarnings({ "rawtypes" })
	@Override
	public Object run(AppScope scope, PropertyAccessor args) {
		
		ScreenDom<?> objects = (ScreenDom<?>) args.require("Data");
		
		long taskId = args.getLong(ArgumentName_TaskId).orElse(-1L);
		if(taskId < 0 || objects.getDataItems().size() <= 0) //either task id not provided, or no data is dragged to the drop panel. no action is needed
			return null;
		
		PropertyAccessor variables = PropertyAccessor.empty();
		DataItem data = objects.getDataItems().get(0);
		if (data.getAttributeValue(OutputVariableNamesField) == null) //the dropped data names no output variables, there is nothing to save
			return null;
		
		String outputVariables = data.getAttributeValue(OutputVariableNamesField).getValueAsString();
		// For "x, y," the loop sets x and y after trimming and skips the trailing empty entry; an
		// attribute absent from the item is stored as null.
		String[] outputVariablesList = outputVariables.split(",");
				
		for (String variableName : outputVariablesList) {
        	if((variableName = variableName.trim()).length() == 0) continue;
        			        	
        	AttributeValue value = data.getAttributeValue(variableName);
        	variables.set(Strings.toString(variableName, ""), value == null ? null : value.getValue());
        }
						
		scope.services().require(IDomainSupport.class)
			.post(new UpdateResult(UserTaskRef.fromEngineTask(new JbpmUserTaskId(taskId, "")), null, variables));
		
		return null;
	}
	
}
