/*
 * Base for command handlers that relay a domain command to every endpoint binding the inbound
 * service knows. Subclasses call forward from their handler methods.
 */
package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.inbound.EpBinding;
import com.ec.bpm.infrastructure.inbound.IInboundService;

public abstract class CommandForward extends DomainMessageHandlerBase {
	
	protected void forward(DomainCommand command) {
		// The service is looked up from the current scope on each call rather than kept in a
		// field.
		IInboundService inboundService = currentScope().services().require(IInboundService.class);
		
		inboundService.known().forEach((EpBinding bind) -> {
			inboundService.send(bind, command);
		});
	}
	
	

}
