/*
 * Turns process and node instance states into display text looked up in the "Labels" resource
 * bundle. The two static of methods map each state to a bundle key, and the nested providers adapt
 * them to ITextProvider so UI code can render states; the providers ignore the format argument.
 */
package com.ec.bpm.ext.ec.web.energyx;

import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.util.ui.ITextProvider;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Shared text
 */
public final class Labels {
    protected static final Logger logger = Logger.getLogger(Labels.class);

    /**
     * Loaded once when the class initializes, using the default locale; a missing bundle makes
     * class initialization fail, and a missing key makes getString throw MissingResourceException.
     */
    protected static final ResourceBundle bundle = ResourceBundle.getBundle("Labels");
    
    public static class ProcessInstanceStateTextProvider implements ITextProvider<ProcessInstanceState> {
        @Override
        public String textOf(ProcessInstanceState obj, String format) {
            return of(obj);
        }
    }

    public static class NodeInstanceStateTextProvider implements ITextProvider<NodeInstanceState> {
        @Override
        public String textOf(NodeInstanceState obj, String format) {
            return of(obj);
        }
    }
    
    public static String of(ProcessInstanceState state) {
        // The Unknown text is fetched first and kept for a null state or any state that no case
        // matches.
        String text = bundle.getString("ProcessInstanceState.Unknown");
        
        if (state != null) {
            switch (state) {
            case Aborted:
                text = bundle.getString("ProcessInstanceState.Aborted");
                break;
            case Active:
                text = bundle.getString("ProcessInstanceState.Active");
                break;
            case Completed:
                text = bundle.getString("ProcessInstanceState.Completed");
                break;
            case Pending:
                text = bundle.getString("ProcessInstanceState.Pending");
                break;
                
            case Suspended:
                text = bundle.getString("ProcessInstanceState.Suspended");
                break;
            }
        }
        
        return text;
    }
    
    
    public static String of(NodeInstanceState state) {
        // Only Active, Completed and Pending have their own keys, so null and every other state
        // yield the Unknown text.
        String text = bundle.getString("NodeInstanceState.Unknown");
        
        if (state != null) {
            switch (state) {
            case Active:
                text = bundle.getString("NodeInstanceState.Active");
                break;
            case Completed:
                text = bundle.getString("NodeInstanceState.Completed");
                break;
            case Pending:
                text = bundle.getString("NodeInstanceState.Pending");
                break;
            }
        }
        
        return text;
    }
}
