/*
 * Holds one row of the task list: the task reference, subject and status copied from a task
 * summary. It has both a no-argument constructor and setters, so it can also be filled property by
 * property.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;

public class TaskStateViewModel {

    private Ref taskRef;
    private String subject;
    /**
     * Holds the summary's status value as a plain int; no mapping to a named state happens in this
     * class.
     */
    private int stateId;

    public TaskStateViewModel() {

    }

    public TaskStateViewModel(Ref taskRef, String subject, int stateId) {
        this.taskRef = taskRef;
        this.subject = subject;
        this.stateId = stateId;
    }

    public Ref getTaskRef() {
        return taskRef;
    }

    public void setTaskRef(Ref taskRef) {
        this.taskRef = taskRef;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

}
