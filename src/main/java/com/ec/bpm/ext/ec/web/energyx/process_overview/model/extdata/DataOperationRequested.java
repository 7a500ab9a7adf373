/*
 * View event addressed to the given view that carries a data operation together with the context
 * map it belongs to, both kept in final fields.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;

import java.util.Map;

public class DataOperationRequested extends ViewEvent {

    private final Map<String, Object> context;
    private final DataOperation operation;

    public DataOperationRequested(Ref view, Map<String, Object> context, DataOperation operation) {
        super(view);
        this.operation = operation;
        this.context = context;
    }

    /**
     * Static factory that does exactly what the constructor does.
     */
    public static DataOperationRequested of(Ref view, Map<String, Object> context, DataOperation operation) {
        return new DataOperationRequested(view, context, operation);
    }

    public Map<String, Object> context() {
        return context;
    }

    public DataOperation operation() {
        return operation;
    }
}
