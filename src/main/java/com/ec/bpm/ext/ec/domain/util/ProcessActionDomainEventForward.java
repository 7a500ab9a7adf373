/*
 * Relays process-action outcome events (completed, completed with warning, failed) to every
 * endpoint binding the inbound service knows. Each @Accepts method takes one event type and passes
 * it unchanged to the private forward. That method resolves IInboundService from the current scope
 * and sends the event once per binding.
 */
package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.domain.procaction.events.ProcessActionCompleted;
import com.ec.bpm.domain.procaction.events.ProcessActionCompletedWithWarning;
import com.ec.bpm.domain.procaction.events.ProcessActionFailed;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.inbound.EpBinding;
import com.ec.bpm.infrastructure.inbound.IInboundService;

public class ProcessActionDomainEventForward extends DomainMessageHandlerBase {

	@Accepts(ProcessActionCompleted.class)
	public void accept(ProcessActionCompleted event) {
		forward(event);
	}
	
	@Accepts(ProcessActionCompletedWithWarning.class)
	public void accept(ProcessActionCompletedWithWarning event) {
		forward(event);
	}
	
	@Accepts(ProcessActionFailed.class)
	public void accept(ProcessActionFailed event) {
		forward(event);
	}
	
	
	private void forward(DomainEvent event) {
		IInboundService inboundService = currentScope().services().require(IInboundService.class);
		
		// When there are no known bindings, the loop sends nothing.
		inboundService.known().forEach((EpBinding bind) -> {
			inboundService.send(bind, event);
		});
	}
	
}
