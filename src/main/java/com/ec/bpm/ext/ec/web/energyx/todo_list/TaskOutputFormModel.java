package com.ec.bpm.ext.ec.web.energyx.todo_list;

import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.domain.jbpm.read.queries.GetTaskResult;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.task.reads.TaskResult;
import com.ec.bpm.domain.task.reads.queries.ReadTaskResult;
import com.ec.bpm.ext.ec.web.energyx.common.NameValueFormModelBase;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.ValueState;

import lombok.val;

public class TaskOutputFormModel extends NameValueFormModelBase<TaskResult> {
    /** Name of argument to read jbpm task detail */
    public static final String ArgumentName_TaskIdJbpm = "TASK_ID";

    /** Name of the invisible field listing the original output variable names */
    public static final String OutputVarNamesField = "INTERNAL_OUTPUT_VARS";

    private long taskId;
    
    
    @Override
    protected String getDataClassName() {
        return "ECBPM_TASK_RESULT";
    }

    @Override
    protected void configGroups(TaskResult data) {
    	setIsReadOnly(!data.modifiable());
        setIsLabelEnabled(true);
        
        val group = newGroup("Task Input");
        for (val e : data.fields().entrySet()) {
            group.addField(
                    e.getKey(), 
                    renderer -> {
                    	ValueState state = ValueState.Normal;
                    	if(data.modifiable()) {
	                    	String dataRequired = e.getValue().getMeta().getOrDefault("datarequired", "false");
	                    	boolean required = "true".equals(dataRequired);
	                    	if(required && Strings.isNullOrEmpty(renderer.value())) {
	                    		state = ValueState.Modified;
	                    	}
                    	}
                    	
                    	renderer.merge(e.getValue().getMeta())
                    	        .setLabel(e.getValue().getMeta().get("viewlabel"))
                    	        .setEditable(data.modifiable())
                    	        .withState(state);
                    },

                    // If the variable does not exist, leave it empty. This does not distinguish between unset or fully empty String
                    d -> d.result().getStr(e.getKey()).orElse("")
                    );
        }

        // add field with a list of the original var names that is declared invisible
        group.addField(OutputVarNamesField, renderer -> renderer.setVisible(false), detail -> {
            return Strings.join(detail.fields().keySet(), ",");
        });
    }

    @Override
    protected TaskResult getItem() throws Exception {
        taskId = parameters().getLong(ArgumentName_TaskIdJbpm).orElse(-1L);

        val queryService = container().sandbox().get().current().services().require(IQueryService.class);

        // Fetch base data
        val tasks = RefCollection.of(UserTaskRef.fromEngineTask(new JbpmUserTaskId(taskId, ""))); // jbpm engine part
                                                                                                    // added by UserTaskRef
        val taskRefs = RefCollection.of(new JbpmUserTaskId(taskId, "")); // process instance part defaulted to ""

        // Read task results
         val maybeResult = queryService.query(new ReadTaskResult(tasks));

        // merge JBPM results into the domain model results
        val taskDetailZip = queryService.query(new GetTaskResult(taskRefs));
        taskDetailZip.enableIndexing();
        
        for (val taskDetail : maybeResult) {
            val taskEngine = UserTaskRef.of(taskDetail.of()).engineTask();
            val taskRef = JbpmUserTaskId.of(taskEngine);
            val e = taskDetailZip.of(taskRef);
            if (e != null && e.value() != null) {
                taskDetail.result().setAll(e.value());
            }
            // fill fields without a result with empty values
            taskDetail.result().setDefault(taskDetail.fields().keySet(), ""); 
        }
        
        return maybeResult.requireFirst();
    }

}
