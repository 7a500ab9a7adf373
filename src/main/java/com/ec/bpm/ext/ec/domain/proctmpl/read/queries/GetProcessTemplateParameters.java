/*
 * Query for the ProcessTemplateParameterInfo entries of one template, named by the reference given
 * at construction; each result carries a reference of that same type in its Obj base.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.read.queries;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateParameterInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class GetProcessTemplateParameters extends ObjQuery<ProcessTemplateParameterInfo> {
	
	private ProcessTemplateRef processTemplateRef;
	
	public GetProcessTemplateParameters(ProcessTemplateRef processTemplateRef) {		
		this.processTemplateRef = processTemplateRef;
	}
	
	public ProcessTemplateRef processTemplateRef() {
		return processTemplateRef;
	}

}
