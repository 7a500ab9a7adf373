/*
 * Relays nine process-instance commands to the inbound service endpoints: create, abort and delete
 * instance, boundary, instance and global events, viewer tags, variable updates and event-log
 * writes. Each @Handles method takes one command type and hands it unchanged to the inherited
 * CommandForward.forward, which sends it to every known binding. A command type without its own
 * overload here is not relayed by this class.
 */
package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.domain.process.commands.AbortProcessInstance;
import com.ec.bpm.domain.process.commands.CreateProcessInstance;
import com.ec.bpm.domain.process.commands.DeleteProcessInstance;
import com.ec.bpm.domain.process.commands.SendBoundaryEvent;
import com.ec.bpm.domain.process.commands.SendGlobalProcessInstanceEvent;
import com.ec.bpm.domain.process.commands.SendProcessInstanceEvent;
import com.ec.bpm.domain.process.commands.SetViewerTag;
import com.ec.bpm.domain.process.commands.UpdateProcessInstanceVariable;
import com.ec.bpm.domain.process.commands.WriteEventLog;
import com.ec.bpm.infrastructure.event.Handles;

public class ProcessDomainCommandForward extends CommandForward {
	
	@Handles(CreateProcessInstance.class)
	public void accept(CreateProcessInstance command) {
		forward(command);
	}
	
	@Handles(AbortProcessInstance.class)
	public void accept(AbortProcessInstance command) {
		forward(command);
	}
	
	@Handles(DeleteProcessInstance.class)
	public void accept(DeleteProcessInstance command) {
		forward(command);
	}
	
	@Handles(SendBoundaryEvent.class)
	public void accept(SendBoundaryEvent command) {
		forward(command);
	}
	
	@Handles(SendProcessInstanceEvent.class)
	public void accept(SendProcessInstanceEvent command) {
		forward(command);
	}

	/**
	 * The global instance event takes the same forward path as the per-instance event above.
	 */
	@Handles(SendGlobalProcessInstanceEvent.class)
	public void accept(SendGlobalProcessInstanceEvent command) {
		forward(command);
	}
	
	@Handles(SetViewerTag.class)
	public void accept(SetViewerTag command) {
		forward(command);
	}

	@Handles(UpdateProcessInstanceVariable.class)
	public void accept(UpdateProcessInstanceVariable command) {
		forward(command);
	}
	
	@Handles(WriteEventLog.class)
	public void accept(WriteEventLog command) {
		forward(command);
	}

}
