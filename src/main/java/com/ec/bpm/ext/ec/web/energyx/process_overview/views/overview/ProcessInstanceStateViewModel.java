/*
 * Carries the data for the process instance state panel. The controller fills all five fields
 * through the full constructor. The no-argument constructor leaves every field null, which is the
 * case when no instance was requested. There are only getters, so values set at construction are
 * not changed here.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.infrastructure.identity.Principal;

import java.time.LocalDateTime;

public class ProcessInstanceStateViewModel
{
    /**
     * Holds the instance reference with its name stripped by the controller.
     */
    private Ref processInsRef;
    private Principal startedBy;
    private ProcessInstanceState state;
    /**
     * Both times hold local date-times converted from the tree root's Date values.
     */
    private LocalDateTime startTime;
    private LocalDateTime endTime;

    public ProcessInstanceStateViewModel() {
    }

    public ProcessInstanceStateViewModel(Ref processInsRef, Principal startedBy,
            ProcessInstanceState state, LocalDateTime startTime, LocalDateTime endTime) {
        this.processInsRef = processInsRef;
        this.startedBy = startedBy;
        this.state = state;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Ref getProcessInsRef() {
        return processInsRef;
    }

    public Principal getStartedBy() {
        return startedBy;
    }

    public ProcessInstanceState getState() {
        return state;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }
}
