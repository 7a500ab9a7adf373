/*
 * Query for ProcessTemplateInfo by one or more template names.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.read.queries;

import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

import java.util.Collections;
import java.util.List;

public class GetProcessTemplateByName extends ObjQuery<ProcessTemplateInfo> {
	
	
	private List<String> names;
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show through names().
	 */
	public GetProcessTemplateByName(List<String> names) {
		this.names = names;
	}
	
	/**
	 * Collections.singletonList gives a fixed one-element list that rejects changes.
	 */
	public GetProcessTemplateByName(String name) {
		this.names = Collections.singletonList(name);
	}
	
	
	public List<String> names() {
		return names;
	}
	

}
