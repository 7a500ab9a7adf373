/*
 * Query for ProcessTemplateInfo filtered by one functional area id, the same field
 * ProcessTemplateInfo exposes; the id is stored exactly as given.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.read.queries;

import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class GetProcessTemplateByFunctionalArea extends ObjQuery<ProcessTemplateInfo> {
	
	private String functionalAreaId;
	
	public GetProcessTemplateByFunctionalArea(String functionalAreaId) {
		this.functionalAreaId = functionalAreaId;
	}
	
	public String functionalAreaId() {
		return functionalAreaId;
	}

}
