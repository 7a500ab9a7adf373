/*
 * Read-side record for one parameter of a process template. The Obj base holds the owning template
 * reference, alongside the parameter's name, description, type, sub-type and mandatory flag, none
 * of which change after construction.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.read;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.util.Obj;

public class ProcessTemplateParameterInfo extends Obj<ProcessTemplateRef> {
	
	private String name;
	private String description;
	private String type;
	private String subType;
	private boolean isMandatory;
	
	public ProcessTemplateParameterInfo(ProcessTemplateRef of, String name, String description, String type, String subType, boolean isMandatory) {
		super(of);
		
		this.name = name;
		this.description = description;
		this.type = type;
		this.subType = subType;
		this.isMandatory = isMandatory;
	}
	
	public String name() {
		return name;
	}
	
	public String description() {
		return description;
	}
	
	public String type() {
		return type;
	}
	
	public String subType() {
		return subType;
	}
	
	public boolean mandatory() {
		return isMandatory;
	}

}
