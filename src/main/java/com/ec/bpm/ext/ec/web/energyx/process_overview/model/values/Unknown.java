/*
 * A list property that contributes nothing for a process instance: its label and every value are
 * empty strings, and it declares no required metadata and no process variables.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

@TypeId("GpZ81plH-unknown_property")
@DisplayText(baseName="Labels", key="ProcessOverview.ListProperty.Unknown.Name")
@Description(baseName="Labels", key="ProcessOverview.ListProperty.Unknown.Description")
public class Unknown extends ProcessInsListProperty
{
	@Override
	public String defaultLabel() { return ""; }
	@Override
	public String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot)
	{
		return "";
	}

	@Override
	public String[] requiredMeta() {
		// An empty array rather than null, so the list of required metadata names simply has no
		// entries.
		return Strings.EmptyStringArray;
	}

	@Override
	public String[] requiredProcessVar() {
		return Strings.EmptyStringArray;
	}
}
