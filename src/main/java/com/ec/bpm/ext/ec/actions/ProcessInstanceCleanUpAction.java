/*
 * Deletes finished process instances found by a query built from app arguments. getCommand turns
 * the arguments into a FindProcessInstances query. run executes that query and posts a
 * DeleteProcessInstance command for each result. The query only matches instances in the Aborted
 * or Completed state.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.domain.process.commands.DeleteProcessInstance;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.domain.process.read.queries.FindProcessInstances;
import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.GeneralData;
import com.ec.bpm.util.model.IFilter;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.Range;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProcessInstanceCleanUpAction implements IApp {
    private static final Logger log = Logger.getLogger(ProcessInstanceCleanUpAction.class);
    public static final String ProcessIdArg = "process_id";
    public static final String DeploymentIdArg = "deployment_id";
    public static final String TimeScopeSinceArg = "process_daytime_since";
    public static final String DateParamArg = "process_daytime_var";
    public static final String ParamFilterNameArgPrefix = "process_param_";

    private FindProcessInstances getCommand(PropertyAccessor args)
    {
        String processId = args.getStr(ProcessIdArg).orElse(null);
        String deploymentId = args.getStr(DeploymentIdArg).orElse(null);
        String timeScopeSince = args.getStr(TimeScopeSinceArg).orElse(null);
        String dateParam = args.getStr(DateParamArg).orElse(null);
        // Arguments named with the process_param_ prefix become extra parameter filters below.
        PropertyAccessor paramFilters = args.filter(ParamFilterNameArgPrefix, false);

        Map<String, IFilter> extraParamFilters = new HashMap<>();
        ProcessRef proc = null;
        // A process reference is set only when both ids are non-empty; otherwise null is passed to
        // the query.
        if(!Strings.isNullOrEmpty(processId) && !Strings.isNullOrEmpty(deploymentId)) {
            proc = new ProcessRef(processId, deploymentId, new Object[0], null);
        }

        // Starts with both bounds null; only the upper bound is ever set, so the scope keeps
        // instances whose time is before a cutoff.
        Range<Date> daytimeScope = new Range<>(null, null);
        if(!Strings.isNullOrEmpty(timeScopeSince)) {
            // The value is minutes back from now; a non-numeric value makes parseInt throw, and a
            // negative value leaves the range unbounded. For example, 60 puts the upper bound at
            // the current UTC time minus 60 minutes.
            Integer min = Integer.parseInt(timeScopeSince);
            if(min >= 0) {
                Calendar c = Calendar.getInstance(Dates.Utc);
                c.setTime(Dates.now());
                c.add(Calendar.MINUTE, min * -1);
                daytimeScope.setTo(c.getTime());
            }
        }
        // When a date parameter name is given, the time range filters that process parameter and
        // the instance-level range is passed as null.
        if(!Strings.isNullOrEmpty(dateParam)) {
            extraParamFilters.put(dateParam, daytimeScope);
            daytimeScope = null;
        }

        // Prefixed arguments are added after the date filter, so one with the same name replaces
        // it.
        for(Pair<String, Object> n: paramFilters) {
            extraParamFilters.put(n.first(), new GeneralData(n.second()));
        }

        return new FindProcessInstances(proc, daytimeScope, extraParamFilters, new ProcessInstanceState[] { ProcessInstanceState.Aborted, ProcessInstanceState.Completed });
    }

    @Override
    public Object run(AppScope scope, PropertyAccessor args) {
        IQueryService queryService = scope.services().require(IQueryService.class);
        IDomainSupport domainSupport = scope.services().require(IDomainSupport.class);

        RefCollection<ProcessInstanceRef> processInstances = queryService.query(getCommand(args));
        // Deletion is posted as one command per instance rather than done in place.
        processInstances.forEach(pi -> {
            log.debug("deleting process instance " + pi.processInstanceId() + "...");
            domainSupport.post(new DeleteProcessInstance(pi));
        });
        // The number logged is the number of instances found, each of which had a delete command
        // posted.
        log.info(processInstances.size() + " processes deleted");
        return null;
    }

    public void close() {}
}
