/*
 * Reads the return state, the text, two attribute messages and the throw flag from the
 * configuration arguments. If the flag is set it throws before any response is built. Otherwise it
 * returns a response with status, text and message_1/message_2 attributes. The defaults are state
 * 0, empty strings and no exception. The connection argument is not used.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.BpmException;
import com.ec.bpm.ec.util.BusinessActionBase;
import com.ec.eccore.controller.event.UserEventResponse;

import java.sql.Connection;

/**
 * Simple business action returning predefined response and optionally throwing an exception.
 */
public class SampleBusinessAction extends BusinessActionBase {

    public static final String ReturnState = "return_state";
    public static final String ThrowException = "throw_exception";
    public static final String Text = "text";
    public static final String AttributeMessage1 = "att_message_1";
    public static final String AttributeMessage2 = "att_message_2";

    @Override
    protected UserEventResponse _execute(Connection connection) {
        Integer state = getConfigArg().getInt(ReturnState).orElse(0);
        Boolean throwEx = getConfigArg().getBool(ThrowException).orElse(false);
        String text = getConfigArg().getStr(Text).orElse("");
        String message1 = getConfigArg().getStr(AttributeMessage1).orElse("");
        String message2 = getConfigArg().getStr(AttributeMessage2).orElse("");

        // The flag is checked before the response is created, so a set flag always ends the action
        // with a BpmException whatever the other arguments are.
        if(throwEx) {
            throw new BpmException("Exception from sample business action as required");
        }

        UserEventResponse userEventResponse = new UserEventResponse();
        userEventResponse.setStatusCode(state);
        userEventResponse.setText(text);
        userEventResponse.setAttribute("message_1", message1);
        userEventResponse.setAttribute("message_2", message2);
        return userEventResponse;
    }
}
