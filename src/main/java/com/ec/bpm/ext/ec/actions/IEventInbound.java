package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.infrastructure.domain.DomainEvent;

import java.util.function.Consumer;

public interface IEventInbound {

	// reads 10 at a time till there are no more
	// returns the number processed
	int read(Consumer<DomainEvent> handler);

	// must process the inbound events in order
	int read(Consumer<DomainEvent> handler, int limit);

	void clearPending();

	void clearArchived();
}
