/*
 * Supplies the process-state column. valueOf reads the state held by the process instance tree and
 * returns the text Labels.of gives for it. Unlike the creator and tag columns, it ignores both the
 * view scope and the snapshot, so it declares no required metadata or process variables.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.ext.ec.web.energyx.Labels;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.util.ResourceBundle;

@TypeId("onAz6jvL-process_ins_state")
@DisplayText(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsState.Name")
@Description(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsState.Description")
public class ProcessInsState extends ProcessInsListProperty {
	
	/**
	 * Keeps name, custom label and order at their field defaults; config can set them afterwards.
	 */
	public ProcessInsState() {
	}

	public ProcessInsState(String name, String customLabel, int order) {
		super(name, customLabel, order);
	}

	@Override
	public String defaultLabel() {
		return ResourceBundle.getBundle("Labels").getString("ProcessOverview.ListProperty.ProcessInsState.DefaultLabel");
	}

	@Override
	public String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot) {
		// Takes the state of the tree itself, not of any node looked up in the snapshot.
		final ProcessInstanceState state = piTree.state();
		return Labels.of(state);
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
