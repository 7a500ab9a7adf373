/*
 * Holds domain events in a FIFO queue in memory and hands them to a handler on demand. Events
 * added through append are drained by read, either up to a limit or in batches until the queue is
 * empty. Archiving is not kept, so only clearPending removes anything. The queue is a plain
 * LinkedList with no locking.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.infrastructure.domain.DomainEvent;

import java.util.LinkedList;
import java.util.Queue;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

public class InMemoryEventInbound implements IEventInbound {
    private static final Logger log = Logger.getLogger(InMemoryEventInbound.class);

    /**
     * Pending events in arrival order; append adds at the tail and read polls from the head.
     */
    private Queue<DomainEvent> events = new LinkedList<>();

    public void append(DomainEvent e) {
        events.offer(e);
    }

    @Override
    public int read(Consumer<DomainEvent> handler) {
        int totalProcessed = 0;
        int processed;
        do {
            processed = read(handler, 10);
            totalProcessed += processed;
        } while (processed > 0);
        return totalProcessed;
    }

    @Override
    public int read(Consumer<DomainEvent> handler, int limit) {
        int count = 0;
        while (events.size() > 0 && count < limit) {
            count++;
            // The event is removed before the handler runs, so an event whose handler throws is
            // logged and not retried; it still counts toward the returned total.
            DomainEvent event = events.poll();
            try {
                handler.accept(event);
            } catch (Throwable t) {
                log.warn("Processing of inbound event " + event + " failed, the event has been marked as failed.", t);
            }
        }
        return count;
    }

    @Override
    public void clearPending() {
        events.clear();
    }

    @Override
    public void clearArchived() {
        //no action
    }
}
