/*
 * Carries an inbound generic domain event: its name, parameters, arrival time, source and
 * container. All five are set once in the constructor, and after that they are only read through
 * the accessors.
 */
package com.ec.bpm.ext.ec.domain;

import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.util.EmptyRef;
import com.ec.bpm.util.PropertyAccessor;

import java.time.Instant;

public final class EcGenericEvent extends DomainEvent<EmptyRef>
{
    private String name;
    private PropertyAccessor parameters;
    private Instant inboundTime;
    private String inboundSource;
    private ContainerRef container;


    public EcGenericEvent(Instant inboundTime, String inboundSource, ContainerRef container, String name, PropertyAccessor parameters)
    {
        // The base event reference is the shared EmptyRef instance, not a reference to any
        // particular object.
        super(EmptyRef.instance());
        this.inboundTime = inboundTime;
        this.inboundSource = inboundSource;
        this.name = name;
        this.parameters = parameters;
        this.container = container;
    }


    public Instant inboundTime()
    {
        return inboundTime;
    }

    public String name()
    {
        return name;
    }

    public PropertyAccessor parameters()
    {
        // Returns parameters.asReadOnly() instead of the stored accessor, so callers receive the
        // read-only form of the parameters.
        return parameters.asReadOnly();
    }

    public String inboundSource()
    {
        return inboundSource;
    }

    public ContainerRef container()
    {
        return container;
    }
}
