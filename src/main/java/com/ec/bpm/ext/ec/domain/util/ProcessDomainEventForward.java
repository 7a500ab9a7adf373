/*
 * Relays data-set events (deleted, updated, source updated, state updated) by passing each one
 * unchanged to the forward method inherited from EventForward. Each @Accepts overload covers
 * exactly one event type, so a new data-set event needs its own method here.
 */
package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.domain.process.events.DataSetDeleted;
import com.ec.bpm.domain.process.events.DataSetSourceUpdated;
import com.ec.bpm.domain.process.events.DataSetStateUpdated;
import com.ec.bpm.domain.process.events.DataSetUpdated;
import com.ec.bpm.infrastructure.event.Accepts;

public class ProcessDomainEventForward extends EventForward {

	@Accepts(DataSetDeleted.class)
	public void accept(DataSetDeleted event) {
		forward(event);
	}
	
	@Accepts(DataSetUpdated.class)
	public void accept(DataSetUpdated event) {
		forward(event);
	}
	
	@Accepts(DataSetSourceUpdated.class)
	public void accept(DataSetSourceUpdated event) {
		forward(event);
	}
	
	@Accepts(DataSetStateUpdated.class)
	public void accept(DataSetStateUpdated event) {
		forward(event);
	}
	
}
