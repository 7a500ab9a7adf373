/*
 * Starts an instance of a process template when a scheduler fires. init() expects a scheduler
 * event, takes the schedule history from its Quartz context and stores the schedule number, the
 * run-as user and the template ref. _execute() runs in a fixed container, registers the caller's
 * JDBC connection in that scope and posts an ExecuteProcessTemplate command with the configured
 * arguments. The returned response is empty, and posting the command does not confirm that the
 * instance started.
 */
package com.ec.bpm.ext.ec.web.energyx.process_template.actions;

import com.ec.bpm.ec.util.BusinessActionBase;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.commands.ExecuteProcessTemplate;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.resource.util.CachedConnectionProvider;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.eccore.controller.ejb.UnableToMakeBusinessAction;
import com.ec.eccore.controller.event.SchedulerUserEvent;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.UserEventResponse;
import com.ec.frmw.scheduler.model.ActionInstance;
import com.ec.frmw.scheduler.model.ScheduleHistory;
import com.ec.frmw.scheduler.model.SchedulerExecutionException;

import java.sql.Connection;
import java.util.Optional;
import java.util.UUID;

import org.apache.log4j.Logger;

public class StartProcessInstanceBusinessAction extends BusinessActionBase {
    private static final Logger log = Logger.getLogger(StartProcessInstanceBusinessAction.class);
	private int scheduleNo;
	private UserPrincipal runAsUser;
	private ProcessTemplateRef processTemplate;
	
	@Override
	public void init(UserEvent userEvent) throws UnableToMakeBusinessAction {
		super.init(userEvent);
		// Any other kind of event fails this cast, so the action works only under the scheduler.
		SchedulerUserEvent sue = (SchedulerUserEvent) userEvent;
		ScheduleHistory sh = (ScheduleHistory) sue.getQuartzContext().getResult();
		scheduleNo = sh.getSchedule().getScheduleNo();
		runAsUser = new UserPrincipal(sh.getSchedule().getRunAsUser());
		// init() fails when no action instance of the schedule names a JBPM process.
		processTemplate = refOf(sh).orElseThrow(() -> new UnableToMakeBusinessAction("No ECBPM config found"));
	}
	
	protected UserEventResponse _execute(Connection connection) {
		UserEventResponse response = new UserEventResponse();
		// The configured arguments are passed to the container run and reach the command as its
		// args.
		PropertyAccessor parameters = this.getConfigArg();
		log.info("Starting instance of process template '" + processTemplate.globalId() + "', run as user '" + runAsUser.name() + "', scheduler number is " + scheduleNo);
		Container container = ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000"));
		container.run((scope, args) -> {
			// The caller's connection is registered as the Connection resource under an empty
			// name, through a provider that does not close it automatically.
			scope.resourceProviders().register(CachedConnectionProvider.withoutAutoClose(connection), Connection.class, "");
			// The command carries the template, the arguments, the run-as user and the schedule
			// number.
			scope.services().require(IDomainSupport.class).post(new ExecuteProcessTemplate(processTemplate, args, runAsUser, scheduleNo));
			return null;
		}, parameters);

        log.info(new StringBuilder().append("Triggered new instance of process template '")
        		.append(processTemplate.globalId()).append("'")
        		.append(" (Note that this does not mean the process instance is started. If not, see the ECBPM server for more information.)")
        		.toString());
		return response;
	}

    private Optional<ProcessTemplateRef> refOf(ScheduleHistory sh) throws UnableToMakeBusinessAction {
        ProcessTemplateRef processTemplate = null;
        try {
			// Each action instance that has a process name replaces the ref, so the last matching
			// instance wins.
			for (ActionInstance actionInst : sh.getSchedule().getActionInstances())
			    if (!Strings.isNullOrEmpty(actionInst.getJbpmProcessName())) {
			        // A business action number that is not numeric makes Long.parseLong throw
			        // NumberFormatException, which the catch below does not handle.
			        processTemplate = ProcessTemplateRef.of(Long.parseLong(actionInst.getBusinessActionNo()), actionInst.getBusinessActionName());
			    }
		} catch (SchedulerExecutionException e) {
			throw new UnableToMakeBusinessAction(e.getMessage(), e);
		}
        // Empty when no action instance matched, which init() turns into an error.
        return Optional.ofNullable(processTemplate);
    }
}
