package com.ec.bpm.ext.ec.domain.util;

import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.infrastructure.inbound.IInboundService;

/**
 * Handler base class that forwards queries through the inbound service.
 */
public abstract class QueryForward extends DomainMessageHandlerBase {

	/**
	 * Sends the query to the first known inbound binding; returns null if none is known.
	 */
	protected Object forward(DomainQuery query) {
		IInboundService inboundService = currentScope().services().require(IInboundService.class);
		// Only one binding receives the query. Null means either no binding is known or send
		// returned null, since Optional.map treats both alike.
		return inboundService.known().stream().findFirst().map(bind -> inboundService.send(bind, query)).orElse(null);
	}

}
