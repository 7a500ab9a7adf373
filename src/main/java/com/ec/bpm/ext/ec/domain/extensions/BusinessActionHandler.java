/*
 * Runs one configured business action class as a user event and turns its response into a process
 * handler result. The of factory binds a handler to a single action class. run builds the action
 * and event from the arguments, sends the event through a client taken from the scope's services,
 * and copies the response attributes, text and status into a property map. It then maps the status
 * code to a success result, a warning result or a thrown error, unless the scope suppresses errors
 * and warnings.
 */
package com.ec.bpm.ext.ec.domain.extensions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.ProcessActionHandlerException;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.ec.infrastructure.services.IECClient;
import com.ec.bpm.ec.util.actionxml.ActionBuilder;
import com.ec.bpm.ec.util.actionxml.UserEventBuilder;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.eccore.controller.event.BusinessAction;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.UserEventResponse;
import com.ec.eccore.controller.model.Action;
import com.ec.eccore.util.session.ECSessionContext;
import com.ec.frmw.jbpm.services.action.ActionResult;
import com.ec.frmw.jbpm.systems.common.services.action.ActionState;

import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;

public class BusinessActionHandler implements IProcessActionHandler
{
    protected static final Logger log = Logger.getLogger(BusinessActionHandler.class);

    /**
     * Keys for the response text and status code in the result map, next to the response's own
     * attributes.
     */
    public static final String BusinessActionText = "ec.extension.ba.text";
    public static final String BusinessActionStatus = "ec.extension.ba.status";

    private Class<? extends BusinessAction> businessAction;

    /**
     * Guard rejects a null class, so every handler made through of has an action class.
     */
    private BusinessActionHandler(Class<? extends BusinessAction> businessAction)
    {
        Guard.argNotNull("businessAction", businessAction);
        this.businessAction = businessAction;
    }

    public static BusinessActionHandler of(Class<? extends BusinessAction> businessAction)
    {
        return new BusinessActionHandler(businessAction);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
	public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args)
    {
        PropertyAccessor result = null;
        try
        {
            UserEventResponse response = executeAction(scope, args);

            // An empty response stands in for null, so the copy steps below still run and yield no
            // attributes.
            if (response == null) response = new UserEventResponse();

            Set attributeNames = response.getAttributeNames();
            result = PropertyAccessor.ofSize(attributeNames.size());

            for (Object parameterName : attributeNames)
            {
                String attributeName = Strings.toString(parameterName);
                result.set(attributeName, response.getAttribute(attributeName));
            }

            // Set after the attribute loop, so a response attribute under either key is
            // overwritten.
            result.set(BusinessActionText, response.getText());
            result.set(BusinessActionStatus, response.getStatusCode());

            // The state comes from the status code through ActionState.fromCode, and the map is
            // taken after text and status are set.
            result.set("ActionResult", new ActionResult(ActionState.fromCode(response.getStatusCode()), response.getText(), result.toMap()));

            HandlerResult handlerResult;
            
            // With suppression on, every status code, including 2, gives a plain result carrying
            // the text, so nothing is thrown here.
            if (scope.suppressBusinessActionErrorsAndWarnings())
            {
            	handlerResult = HandlerResult.of(result, response.getText());
            }
            else
            {
	            // status codes: 0 = success, 1 = warning, 2 = error
	            switch (response.getStatusCode())
	            {
	                case 0:
	                    handlerResult = HandlerResult.of(result, response.getText());
	                    break;
	                case 1:
	                    // A warning leaves the second argument empty and passes the text as the
	                    // third argument.
	                    handlerResult = HandlerResult.of(result, "", response.getText());
	                    break;
	                case 2:
	                	// Status 2 aborts the handler, and the error carries the result map built
	                	// so far.
	                	throw new BusinessActionError(response.getText(), result);
	                default:
	                	// Status codes other than 0, 1 and 2 are treated like success.
	                	handlerResult = HandlerResult.of(result, response.getText());
	            }
            }

            return handlerResult;
        }
        catch (BusinessActionError e)
        {
            // Rethrown as it is, so the generic catch below does not wrap it.
            throw e;
        }
        catch (Exception e)
        {
            // Other failures, from building the event, the client call or mapping the response,
            // are wrapped with their cause.
            throw new ProcessActionHandlerException("Error occurred during business action execution", e);
        }
    }

    private UserEventResponse executeAction(ProcessActionExecutionScope scope, PropertyAccessor args)
    {
        if (businessAction == null) throw new IllegalArgumentException("No business action class name provided");

        Action actionConfiguration = new ActionBuilder().actionClass(businessAction).arguments(args).build();
        // The same args serve as the action's arguments and as the event's parameters, and the
        // principal comes from the current session context.
        UserEvent userEventForAction = new UserEventBuilder().action(actionConfiguration).userPrincipal(ECSessionContext.getCurrentPrincipal()).parameters(args).getUserEvent();

        log.debug(String.format("About to execute business class '%s'.", businessAction.getName()));

        // The client is looked up from the scope on each call rather than stored in the handler.
        IECClient client = scope.services().require(IECClient.class);
        return client.handleEvent(userEventForAction);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BusinessActionHandler other = (BusinessActionHandler) o;
        return Objects.equals(businessAction, other.businessAction);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(businessAction);
    }
}
