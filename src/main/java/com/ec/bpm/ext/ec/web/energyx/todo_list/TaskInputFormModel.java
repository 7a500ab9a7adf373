/*
 * Shows one task's details as a read-only labelled name/value form. getItem reads TASK_ID, gets
 * the query service from the current sandbox, and runs ReadTaskDetail for that single task.
 * configGroups puts each field of the returned detail into a "Details" group with the field's
 * metadata merged into its renderer.
 */
package com.ec.bpm.ext.ec.web.energyx.todo_list;

import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.task.reads.TaskDetail;
import com.ec.bpm.domain.task.reads.queries.ReadTaskDetail;
import com.ec.bpm.ext.ec.web.energyx.common.NameValueFormModelBase;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.RefCollection;

import lombok.val;

import org.apache.log4j.Logger;

public class TaskInputFormModel extends NameValueFormModelBase<TaskDetail> {
    /** Name of argument to read jbpm task detail */
    public static final String ArgumentName_TaskIdJbpm = "TASK_ID";
    
    private static final Logger log = Logger.getLogger(TaskInputFormModel.class);

    private long taskId;

    
    @Override
    protected TaskDetail getItem() throws Exception {
        
        // A missing TASK_ID becomes -1, and that id is still queried.
        taskId = parameters().getLong(ArgumentName_TaskIdJbpm).orElse(-1L);

        val queryService = container().sandbox().get().current().services().require(IQueryService.class);
        // The task id is paired with an empty second argument and wrapped as the only element of
        // the collection.
        val tasks = RefCollection.of(UserTaskRef.fromEngineTask(new JbpmUserTaskId(taskId, "")));
        val maybeDetail = queryService.query(new ReadTaskDetail(tasks));
        
        return maybeDetail.requireFirst();
    }

    @Override
    protected String getDataClassName() {
        return "ECBPM_TASK_DETAIL";
    }


    @Override
    protected void configGroups(TaskDetail data) {
        setIsReadOnly(true);
        setIsLabelEnabled(true);
        
        val group = newGroup("Details");
        // A field with no value is shown as an empty string.
        for (val e : data.fields().entrySet()) {
            group.addField(
                    e.getKey(),
                    renderer -> {renderer.merge(e.getValue().getMeta());},
                    data.values().get(e.getKey()).orElse("")
                    );
        }
    }
}
