/*
 * Runs one batched read of inbound events, posts each resulting domain event through the scope's
 * IDomainSupport service and logs how many ids were fetched.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.app.MultipleInstance;
import com.ec.bpm.infrastructure.app.MultipleInstanceStrategy;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;

import java.sql.Connection;

import org.apache.log4j.Logger;

@MultipleInstance(MultipleInstanceStrategy.NotAllowed)
public class EventInboundFetchAction implements IApp {
	
	private static final Logger log = Logger.getLogger(EventInboundFetchAction.class);
	public static final String RetrievalSizeSetting = "retrieval_size";
	public static final String SystemAliasSetting = "system_alias";

	private IEventInbound eventInbound;

	public EventInboundFetchAction(IEventInbound eventInbound) {
		Guard.argNotNull("eventInbound", eventInbound);
		this.eventInbound = eventInbound;
	}

	/**
	 * Starts with a DbEventInbound that has no connection; run attaches one.
	 */
	public EventInboundFetchAction() {
		this(new DbEventInbound());
	}

	public IEventInbound getEventInbound() {
		return eventInbound;
	}

	@Override
	public Object run(AppScope scope, PropertyAccessor args) {
		// Batch size comes from retrieval_size, defaulting to 100, and read is called once with
		// it.
		int retrievalSize = args.getInt(RetrievalSizeSetting).orElse(100);
		log.debug("Running with retrieval size " + retrievalSize);
		IDomainSupport domainSupport = scope.services().require(IDomainSupport.class);

		int processed;

		// A DbEventInbound gets a Connection from the scope's resource providers, attached with
		// withConnection inside the useAny callback; any other implementation reads directly.
		if (eventInbound instanceof DbEventInbound) {
			DbEventInbound dbEventIb =  (DbEventInbound) eventInbound;
			processed = scope.resourceProviders().useAny(Connection.class, connection ->
					dbEventIb.withConnection(connection).read(domainSupport::post, retrievalSize));
		} else {
			processed = eventInbound.read(domainSupport::post, retrievalSize);
		}
		
		// The count includes failed ids; run always returns null.
		log.info(String.format("%s events processed", processed));
		return null;
	}
}
