/*
 * A process action handler exception that carries the business action's result properties. getDoc
 * exposes those properties in the exception's documented form.
 */
package com.ec.bpm.ext.ec.domain.extensions;

import com.ec.bpm.domain.procaction.impl.ProcessActionHandlerException;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.IDocumentedException;
import com.ec.bpm.util.PropertyAccessor;

public class BusinessActionError extends ProcessActionHandlerException implements IDocumentedException
{
    private PropertyAccessor businessActionResults;


    public BusinessActionError(String message, PropertyAccessor businessActionResults)
    {
        super(message);
        this.businessActionResults = businessActionResults;
    }

    public PropertyAccessor businessActionResults()
    {
        return businessActionResults;
    }


    @Override
    public ExceptionDoc getDoc()
    {
        // The document starts from the exception's id and message. setAll then adds the business
        // action results to its properties, so readers of the doc see both the error and the
        // action's output.
        ExceptionDoc exceptionDoc = new ExceptionDoc(getId(), getMessage());
        exceptionDoc.properties().setAll(businessActionResults);
        return exceptionDoc;
    }
}
