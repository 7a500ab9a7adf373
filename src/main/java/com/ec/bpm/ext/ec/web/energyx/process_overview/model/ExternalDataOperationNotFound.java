/*
 * Exception signalling that a named external data operation was not found; it keeps that name for
 * callers through operationName(), and the two-argument constructor also passes a message to
 * BpmException.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model;

import com.ec.bpm.BpmException;

public class ExternalDataOperationNotFound extends BpmException {
    private String operationName;

    public ExternalDataOperationNotFound(String operationName) {
        this.operationName = operationName;
    }

    public ExternalDataOperationNotFound(String operationName, String message) {
        super(message);
        this.operationName = operationName;
    }

    public String operationName() {
        return operationName;
    }

}
