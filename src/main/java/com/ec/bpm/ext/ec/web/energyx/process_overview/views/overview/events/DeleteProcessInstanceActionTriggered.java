/*
 * Event raised with a source ref and an untyped context object when deleting a process instance is
 * triggered.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

public class DeleteProcessInstanceActionTriggered  extends ViewEvent {
    private Object context;

    public DeleteProcessInstanceActionTriggered(Ref source, Object context) {
        super(source);
        this.context = context;
    }

    public Object getContext() {
        return context;
    }
}
