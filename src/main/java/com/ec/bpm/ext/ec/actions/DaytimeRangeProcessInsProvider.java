/*
 * Builds the argument set for an app and runs it: the app finds instances, in any state, of the
 * given processes whose date falls in a range. createArgs writes values under the public key
 * constants, and run reads them back from the same keys. run then sends one FindProcessInstances
 * query through the scope's IQueryService. The range filters either the start time or, when a
 * variable name is given, that variable's value, but never both.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.domain.process.read.queries.FindProcessInstances;
import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.IFilter;
import com.ec.bpm.util.model.IsoDateRange;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the instances (in any state) of the given processes whose start time, or the value of the given
 * date variable when one is named, lies in the given range.
 */
public class DaytimeRangeProcessInsProvider implements IApp {
    public static final String ProcessesArg = "processes";
    public static final String FromArg = "from_daytime";
    public static final String ToArg = "to_daytime";
    public static final String DateVarArg = "daytime_var";

    /**
     * A null date or a null or empty variable name is left out of the args, so run reads it back
     * as absent.
     */
    public static PropertyAccessor createArgs(RefCollection<ProcessRef> processes, Date from, Date to, String dateVar) {
        PropertyAccessor args = PropertyAccessor.empty();
        args.set(ProcessesArg, processes);
        if (from != null) {
            args.set(FromArg, from);
        }
        if (to != null) {
            args.set(ToArg, to);
        }
        if (!Strings.isNullOrEmpty(dateVar)) {
            args.set(DateVarArg, dateVar);
        }
        return args;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RefCollection<ProcessInstanceRef> run(AppScope scope, PropertyAccessor args) {
        RefCollection<ProcessRef> processes = (RefCollection<ProcessRef>) args.get(ProcessesArg).orElse(null);
        // A missing or empty process list returns an empty collection without calling the query
        // service.
        if (processes == null || processes.isEmpty()) {
            return RefCollection.empty();
        }
        // Either bound may be null and is handed to IsoDateRange as it is.
        IsoDateRange dateRange = new IsoDateRange((Date) args.get(FromArg).orElse(null), (Date) args.get(ToArg).orElse(null));
        String dateVar = args.getStr(DateVarArg).orElse(null);

        IsoDateRange startTimeRange = null;
        Map<String, IFilter> varFilters = new HashMap<>(1);
        // Only one filter is used. For example, dateVar "prod_day" gives varFilters {prod_day:
        // range} and leaves startTimeRange null; with no dateVar the map stays empty and the range
        // goes on the start time.
        if (!Strings.isNullOrEmpty(dateVar)) {
            varFilters.put(dateVar, dateRange);
        } else {
            startTimeRange = dateRange;
        }
        IQueryService queryService = scope.services().require(IQueryService.class);
        // ProcessInstanceState.values() asks for instances in every state the enum defines.
        return queryService.query(new FindProcessInstances(processes, startTimeRange, varFilters, ProcessInstanceState.values()));
    }
}
