/*
 * Query for the ProcessTemplateInfo of specific templates, picked out by a collection of template
 * references.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.read.queries;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class GetProcessTemplate extends ObjQuery<ProcessTemplateInfo> {
	
	private RefCollection<ProcessTemplateRef> refs;
	
	public GetProcessTemplate(RefCollection<ProcessTemplateRef> refs) {
		this.refs = refs;
	}
	
	/**
	 * Convenience form that wraps a single reference in a one-element RefCollection.
	 */
	public GetProcessTemplate(ProcessTemplateRef ref) {
		refs = RefCollection.of(ref);
	}
	
	/**
	 * Hands out the asReadOnly view instead of the stored collection.
	 */
	public RefCollection<ProcessTemplateRef> refs() {
		return refs.asReadOnly();
	}

}
