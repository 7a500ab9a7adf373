/*
 * A list column whose methods return only null or empty arrays, so it adds no default label, cell
 * value or data requirement. It has none of the TypeId or display annotations its sibling columns
 * carry.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.infrastructure.web.ViewScope;

public class ProcessInsTemplateName extends ProcessInsListProperty {

	@Override
	public String defaultLabel() {
		return null;
	}

	@Override
	public String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot) {
		return null;
	}

	@Override
	public String[] requiredMeta() {
		return new String[0];
	}

	@Override
	public String[] requiredProcessVar() {
		return new String[0];
	}

}
