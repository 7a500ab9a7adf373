/*
 * Renders a task's description as one read-only, unlabeled text area; the text comes from the
 * TASK_DESCRIPTION parameter and is shown unchanged.
 */
package com.ec.bpm.ext.ec.web.energyx.todo_list;

import com.ec.bpm.ext.ec.web.energyx.common.NameValueFormModelBase;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;

import lombok.val;

public class TaskDescriptionFormModel extends NameValueFormModelBase<String> {
    /** Name of argument holding the task description */
    private static final String ArgumentName_TaskDescription = "TASK_DESCRIPTION";
    private static final String DescriptionField = "JbpmTaskInputModel.Description";
    
	@Override
	protected void configGroups(String data) {
		setIsReadOnly(true);
		setIsLabelEnabled(false);

		val group = newGroup("Description");
		// The identity mapper d -> d makes the field's value the whole description string supplied
		// as data.
		group.addField(DescriptionField, renderer -> renderer.merge(
				new EcPresentationMeta().setRowSpan(5).setViewType(ViewType.TextArea).setWidth(500)
				.setTextAreaRows(10).setTextAreaColumns(300).setLabel("Description")),
				d -> d);
	}

	@Override
	protected String getItem() throws Exception {
		// A missing argument yields an empty string, so the form still renders with a blank
		// description.
		return parameters().getStr(ArgumentName_TaskDescription).orElse("");
	}

	@Override
	protected String getDataClassName() {
		return "ECBPM_TASK_DESCRIPTION";
	}
}
