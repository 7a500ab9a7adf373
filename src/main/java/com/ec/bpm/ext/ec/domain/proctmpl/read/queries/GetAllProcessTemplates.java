/*
 * Query with no criteria, asking for the ProcessTemplateInfo of every template.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.read.queries;

import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class GetAllProcessTemplates extends ObjQuery<ProcessTemplateInfo> {
	
	public GetAllProcessTemplates() {
		
	}

}
