/*
 * Runs a command that is named by a COMMAND request parameter or by the action's configuration
 * XML; START_PROCESS is the only command handled. init() reads the command, the name of the
 * property that holds argument keys, the name of the property that holds argument values, and the
 * template, instance, area and deployment ids. execute() needs those fields, so init() must run
 * first. For START_PROCESS it builds a one-time scheduler action XML that wraps an inner action
 * named after the business action, with one argument for each submitted data object. It then runs
 * a CreateScheduleAction on the same connection and reports status 0 for success or 2 for failure
 * in the response.
 */
package com.ec.bpm.ext.ec.web.energyx.process_template.actions;

import com.ec.eccore.controller.ejb.BusinessActionExecuteException;
import com.ec.eccore.controller.ejb.UnableToMakeBusinessAction;
import com.ec.eccore.controller.event.AbstractBusinessAction;
import com.ec.eccore.controller.event.BusinessActionConfig;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.UserEventResponse;
import com.ec.eccore.controller.model.Action;
import com.ec.eccore.util.xml.XMLResolveArgs;
import com.ec.frmw.scheduler.action.CreateScheduleAction;

import java.sql.Connection;
import java.util.List;

import org.apache.log4j.Level;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Executes business process independent commands
 * that is in this version only START_PROCESS
 * @deprecated
 */
@Deprecated
public class BpmCommandAction extends AbstractBusinessAction {
    private final String COMMAND_START_PROCESS = "START_PROCESS";
    /**
     * The fields below are set in init() and read by execute() and startProcess().
     */
    private String command = null;
    private String commandParamName = null;
    private String commandParamValue = null;
    private String businessActionNo = null;
    private String businessActionName = null;
    private String processInstanceNo = null;
    private String functionalArea = null;
    private String deploymentId;

	
	@Override
	public void init(UserEvent userEvent) throws UnableToMakeBusinessAction {
		super.init(userEvent);	
	
		XMLResolveArgs xmlResolveArgs = new XMLResolveArgs();
		// Request parameters are read first, and matching arguments in the configuration XML
		// override them.
		command = this.userEvent.getParameter("COMMAND");
		processInstanceNo = super.userEvent.getParameter("PROCESS_INSTANCE_NO");
		
		Action action = this.userEvent.getAction();
		if (action != null) {						
			List<BusinessActionConfig> businessActionClassConfigs = action.getBusinessActionClassConfigs();
			if (businessActionClassConfigs != null) {
				// Every config is scanned, so when two configs both define an argument, the later
				// one wins.
				for (BusinessActionConfig baConfig : businessActionClassConfigs) {
					log.trace("Action XML:\n " + baConfig.getScreenArgXml().asXML());
					
					Element e = (Element) baConfig.getScreenArgXml().selectSingleNode("arg[@name='COMMAND']"); 
					if (e != null) {
						// COMMAND, PARAMETER_NAME and PARAMETER_VALUE take the literal value
						// attribute; the other arguments below are resolved against the user
						// event.
						this.command = e.attributeValue("value");
						log.trace("Found COMMAND=["+this.command+"]");
					}
					e = (Element) baConfig.getScreenArgXml().selectSingleNode("arg[@name='PARAMETER_NAME']"); 
					if (e != null) {
						this.commandParamName = e.attributeValue("value");
						log.trace("Found PARAMETER_NAME=["+this.commandParamName+"]");
					}
					e = (Element) baConfig.getScreenArgXml().selectSingleNode("arg[@name='PARAMETER_VALUE']"); 
					if (e != null) {
						this.commandParamValue = e.attributeValue("value");
						log.trace("Found PARAMETER_VALUE=["+this.commandParamValue+"]");
					}
					e = (Element) baConfig.getScreenArgXml().selectSingleNode("arg[@name='BUSINESS_ACTION_NO']"); 
					if (e != null) {
						this.businessActionNo = (String) xmlResolveArgs.resolveArgumentValue(e, this.userEvent);
						log.trace("Found BUSINESS_ACTION_NO=["+this.businessActionNo+"]");
					}
					e = (Element) baConfig.getScreenArgXml().selectSingleNode("arg[@name='BUSINESS_ACTION_NAME']"); 
					if (e != null) {
						this.businessActionName = (String) xmlResolveArgs.resolveArgumentValue(e, this.userEvent);
						log.trace("Found BUSINESS_ACTION_NAME=["+this.businessActionName+"]");
					}
					e = (Element) baConfig.getScreenArgXml().selectSingleNode("arg[@name='PROCESS_INSTANCE_NO']"); 
					if (e != null) {							
						// Resolved with the first /data/object element of the submitted document
						// as its context, as is DEPLOYMENT_ID below.
						this.processInstanceNo = (String) xmlResolveArgs.resolveArgumentValue(e, this.userEvent, (Element)userEvent.getDocument().getRootElement().selectSingleNode("/data/object"));
						log.trace("Found PROCESS_INSTANCE_NO=["+this.processInstanceNo+"]");
					}
					e = (Element) baConfig.getScreenArgXml().selectSingleNode("arg[@name='FUNCTIONAL_AREA_ID']"); 
					if (e != null) {							
						this.functionalArea = (String) xmlResolveArgs.resolveArgumentValue(e, this.userEvent);
						log.trace("Found FUNCTIONAL_AREA_ID=["+this.functionalArea+"]");
					}
					e = (Element) baConfig.getScreenArgXml().selectSingleNode("arg[@name='DEPLOYMENT_ID']"); 
					if (e != null) {							
						this.deploymentId = (String) xmlResolveArgs.resolveArgumentValue(e, this.userEvent, (Element)userEvent.getDocument().getRootElement().selectSingleNode("/data/object"));
						log.trace("Found DEPLOYMENT_ID=["+this.deploymentId+"]");
					}

				}
				// The check runs only when the action has a config list, so with no action or no
				// configs a missing command is found later in execute().
				if (this.command == null) {
					throw new UnableToMakeBusinessAction("Missing mandatory <arg name='COMMAND' value='yourCommand' />");
				}
			}
		}
	}

    @SuppressWarnings("unused")
	public Object execute(Connection conn) throws BusinessActionExecuteException {
        UserEventResponse response = new UserEventResponse();
        // Status 0 stays in place unless the command is unknown or an exception is caught.
        response.setStatusCode(0);

        try {
            if (COMMAND_START_PROCESS.equals(this.command)) {
                startProcess(conn, response);
                
            } else {
            	String msg = "Unknown command: ["+this.command+"].";
            	logAndRetMsg(Level.ERROR, response, msg);
            	response.setStatusCode(2);
            }

        } catch (Exception e) {
        	log.error("failed",e);
            response.setStatusCode(2);
            logAndRetMsg(Level.ERROR, response, "ERROR: Unable to perform command '" + command + "': " + e.getMessage());
        }
        return response;
    }

    private UserEventResponse startProcess(Connection conn, UserEventResponse response) throws BusinessActionExecuteException {
        
    	try {
    		// create scheduler doc action config
    		Document schedXml = DocumentHelper.createDocument();
    		
    		// Builds <action class="...CreateScheduleAction"> holding name, group, description and
    		// autoname arguments, plus a nested <action name=... isolated_tx="false"
    		// execorder="1"> with its own arguments.
    		Element scheduleAction = schedXml.addElement("action");
    		scheduleAction.addAttribute("class", CreateScheduleAction.class.getCanonicalName());
    		
    		Element arg = scheduleAction.addElement("arg");
    		arg.addAttribute("name", "name");
    		arg.addAttribute("value", businessActionName);
    		
    		arg = scheduleAction.addElement("arg");
    		arg.addAttribute("name", "group");
    		arg.addAttribute("value", functionalArea);
    		
    		arg = scheduleAction.addElement("arg");
    		arg.addAttribute("name", "description");
    		arg.addAttribute("value", "One time schedule of JBPM process");

    		arg = scheduleAction.addElement("arg");
    		arg.addAttribute("name", "autoname");
    		arg.addAttribute("value", "true");

    		
    		Element innerAction = scheduleAction.addElement("action");
    		innerAction.addAttribute("name", this.businessActionName);
    		innerAction.addAttribute("isolated_tx", "false");
    		innerAction.addAttribute("description", "One time schedule of JBPM process");
    		innerAction.addAttribute("execorder", "1");
    		
    		
			@SuppressWarnings("unchecked")
			List<Element> eList = (List<Element>) userEvent.getDocument().selectNodes("/data/object");
			// For example, with PARAMETER_NAME "K" and PARAMETER_VALUE "V", an object whose K
			// datavalue is "x" and whose V datavalue is "y" adds <arg name="x" value="y"/>;
			// objects that lack either property are skipped.
			for (Element e : eList) {
				if (e.selectSingleNode("property[@name='"+this.commandParamName+"']") == null || e.selectSingleNode("property[@name='"+this.commandParamValue+"']") == null) continue;
				String key = ((Element)e.selectSingleNode("property[@name='"+this.commandParamName+"']")).attributeValue("datavalue");
				String value = ((Element)e.selectSingleNode("property[@name='"+this.commandParamValue+"']")).attributeValue("datavalue");
				arg = innerAction.addElement("arg");
				arg.addAttribute("name", key);
				// A null datavalue becomes the text "null" through the string concatenation.
				arg.addAttribute("value", value+"");
			} 
			
    		CreateScheduleAction schedAction = new CreateScheduleAction();		
        	
    		// The XML is attached before init() so the schedule action reads it from its own
    		// config.
    		schedAction.setScreenArgXML(schedXml.getRootElement());
			schedAction.init(userEvent);
			
			// The result of the schedule action is not used; the caller's response is returned as
			// it stands.
			schedAction.execute(conn);            

            return response;
        } catch (UnableToMakeBusinessAction e) {
        	log.error("failed creating ba",e);
        	// The message is added to the response before the exception is wrapped and rethrown.
        	logAndRetMsg(Level.ERROR, response, e.getMessage());
            throw new BusinessActionExecuteException(e.getMessage(), e);
        }
    }
    
    
    /**
     * Appends the message with a trailing newline to the response text and logs it at the given
     * level.
     */
    protected void logAndRetMsg(Level level, UserEventResponse response, String msg)
    {
        response.appendText(msg + "\n");
        log.log(level, msg);
    }
}
