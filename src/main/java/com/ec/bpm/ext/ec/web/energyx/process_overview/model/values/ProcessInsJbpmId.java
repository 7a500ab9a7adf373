/*
 * Supplies the process-instance identifier column. valueOf wraps the tree's reference in a
 * ProcessInstanceRef and prints its processInstanceId. It needs no metadata or process variables,
 * so both required lists are empty.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.util.ResourceBundle;

@TypeId("PoeSfjTs-process_ins_jbpm_id")
@DisplayText(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsId.Name")
@Description(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsId.Description")
public class ProcessInsJbpmId extends ProcessInsListProperty {
	
	/**
	 * Leaves name, custom label and order at their field defaults (null, null, 0) through the base
	 * class's no-argument constructor.
	 */
	public ProcessInsJbpmId() {
	}

	public ProcessInsJbpmId(String name, String customLabel, int order) {
		super(name, customLabel, order);
	}

	@Override
	public String defaultLabel() {
		return ResourceBundle.getBundle("Labels").getString("ProcessOverview.ListProperty.ProcessInsId.DefaultLabel");
	}
	
	@Override
	public String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot) {
		final ProcessInstanceRef ref = ProcessInstanceRef.of(piTree.of());
		// The empty string passed as the second argument is the fallback for Strings.toString. The
		// creator, start-time and tag columns return null for a missing value instead.
		return Strings.toString(ref.processInstanceId(), "");
	}

	@Override
	public String[] requiredMeta() {
		return Strings.EmptyStringArray;
	}

	@Override
	public String[] requiredProcessVar() {
		return Strings.EmptyStringArray;
	}
}
