/*
 * Turns each generic event into a global signal for process instances, so any process waiting on a
 * matching signal can react to events raised outside it.
 */
package com.ec.bpm.ext.ec.domain.processes;

import com.ec.bpm.domain.process.commands.SendGlobalProcessInstanceEvent;
import com.ec.bpm.domain.process.model.ProcessEventType;
import com.ec.bpm.ext.ec.domain.EcGenericEvent;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.domain.ProcessManagerBase;
import com.ec.bpm.infrastructure.event.Accepts;

import org.apache.log4j.Logger;

public class EcGenericEventToProcessEvent extends ProcessManagerBase {
    protected static final Logger logger = Logger.getLogger(EcGenericEvent.class);

    @Accepts(EcGenericEvent.class)
    protected void accept(EcGenericEvent event) {
        // The signal name is the fixed prefix ecbpm_ec_ plus the event name, so an event named
        // approved becomes ecbpm_ec_approved; its parameters pass through as they are.
        domainSupport().post(new SendGlobalProcessInstanceEvent(ProcessEventType.Signal, "ecbpm_ec_" + event.name(), event.parameters()));
    }
}
