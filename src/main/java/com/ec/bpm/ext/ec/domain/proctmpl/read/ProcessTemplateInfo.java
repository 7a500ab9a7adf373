/*
 * Read-side record for one process template. The template reference goes to the Obj base, and the
 * deployment id, process id, business action name and functional area id sit beside it. All are
 * set once in the constructor and read through plain accessors.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.read;

import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.util.Obj;

public class ProcessTemplateInfo extends Obj<ProcessTemplateRef> {
	
	private String deploymentId;
	private String processId;
	private String businessActionName;
	private String functionalAreaId;
	
	public ProcessTemplateInfo(ProcessTemplateRef of, String deploymentId, String processId, String businessActionName, String functionalAreaId) {
		super(of);
		this.deploymentId = deploymentId;
		this.processId = processId;
		this.businessActionName = businessActionName;
		this.functionalAreaId = functionalAreaId;
	}
	
	public String deploymentId() {
		return deploymentId;
	}
	
	public String processId() {
		return processId;
	}
	
	public String businessActionName() {
		return businessActionName;
	}
	
	public String functionalAreaId() {
		return functionalAreaId;
	}
	
	/**
	 * Builds a new ProcessRef on every call, passing the process id first and the deployment id
	 * second.
	 */
	public ProcessRef toProcessRef() {
		return new ProcessRef(processId(), deploymentId());
	}
	
	

}
