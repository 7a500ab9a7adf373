/*
 * Holds one process template: its ref plus the deployment id, process id, business action name and
 * functional area id. Fields are set only in the constructor, with no checks, so any of them may
 * be null, and they are read back through plain getters.
 */
package com.ec.bpm.ext.ec.domain.proctmpl;

import com.ec.bpm.IIdentifiable;

public class ProcessTemplate implements IIdentifiable {
    private ProcessTemplateRef ref;
    private String deploymentId;

    private String processId;
    private String businessActionName;
    private String functionalAreaId;

    public ProcessTemplate(ProcessTemplateRef ref, String deploymentId, String processId,
                           String businessActionName, String functionalAreaId) {
        this.ref = ref;
        this.deploymentId = deploymentId;
        this.processId = processId;
        this.businessActionName = businessActionName;
        this.functionalAreaId = functionalAreaId;
    }

    @Override
    public ProcessTemplateRef ref() {
        return ref;
    }

    public String deploymentId() {
        return deploymentId;
    }

    public String processId() {
        return processId;
    }

    public String businessActionName() {
        return businessActionName;
    }

    public String functionalAreaId() {
        return functionalAreaId;
    }
}
