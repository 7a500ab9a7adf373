/*
 * Builds a process-instance snapshot for a daytime range. Each config's process template becomes a
 * process ref. These refs and the range arguments go to a DaytimeRangeProcessInsProvider, which
 * the app scheduler runs to pick the instances. A CreateProcessInstanceSnapshot command built for
 * those instances is then answered by the query service.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.providers;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceSnapshot;
import com.ec.bpm.ext.ec.actions.DaytimeRangeProcessInsProvider;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ProcessConfig;
import com.ec.bpm.infrastructure.app.IAppScheduler;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.RefCollections;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.Val;
import com.ec.bpm.util.ValCollection;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class DaytimeRangeSnapshotProvider {
    public ProcessInstanceSnapshot getSnapshot(
            Scope scope,
            ValCollection<ProcessRef, ProcessConfig> processConfigs,
            Date fromDaytime,
            Date toDaytime,
            String daytimeVarName,
            Collection<String> metaNames,
            Collection<String> nodeVarNames,
            Collection<String> processVarNames,
            Collection<String> relationNames) {

        // Each config contributes the process ref of its template, and the refs are gathered into
        // the collection that the instance query runs against.
        RefCollection<ProcessRef> processes = processConfigs.stream()
                .map(Val::value)
                .map(ProcessConfig::getProcessTemplate)
                .map(ProcessTemplateInfo::toProcessRef)
                .collect(RefCollections.collector());

        // Null name collections become empty lists, because getCreateSnapshotCommand calls toArray
        // and isEmpty on all four without checking for null.
        metaNames = metaNames == null ? Collections.emptyList() : metaNames;
        processVarNames = processVarNames == null ? Collections.emptyList() : processVarNames;
        nodeVarNames = nodeVarNames == null ? Collections.emptyList() : nodeVarNames;
        relationNames = relationNames == null ? Collections.emptyList() : relationNames;

        PropertyAccessor piQueryArgs = DaytimeRangeProcessInsProvider.createArgs(processes, fromDaytime, toDaytime, daytimeVarName);

        // Both services are resolved from the caller's scope rather than held as fields.
        IAppScheduler appScheduler = scope.services().require(IAppScheduler.class);
        IQueryService queryService = scope.services().require(IQueryService.class);

        // The provider runs through the scheduler with the arguments built above, and its instance
        // refs decide what the snapshot covers.
        RefCollection<ProcessInstanceRef> piRef = appScheduler.run(new DaytimeRangeProcessInsProvider(), piQueryArgs);
        CreateProcessInstanceSnapshot cmd = getCreateSnapshotCommand(daytimeVarName, piRef, metaNames, processVarNames, nodeVarNames, relationNames);
        return queryService.query(cmd);
    }

    /**
     * Protected so a subclass can change which variables, metadata or relations the snapshot
     * requests.
     */
    protected CreateProcessInstanceSnapshot getCreateSnapshotCommand(
            String daytimeVarName,
            RefCollection<ProcessInstanceRef> piRef,
            Collection<String> metaNames,
            Collection<String> processVarNames,
            Collection<String> nodeVarNames,
            Collection<String> relationNames) {

        // The daytime variable is requested ahead of the caller's process variables, and the same
        // meta names are used for both process and node metadata.
        CreateProcessInstanceSnapshot cmd = CreateProcessInstanceSnapshot
                .forAll(piRef)
                .withProcessInsVar(daytimeVarName == null ? Strings.EmptyStringArray : new String[] {daytimeVarName})
                .withProcessInsVar(processVarNames.toArray(Strings.EmptyStringArray))
                .withNodeInsVar(nodeVarNames.toArray(Strings.EmptyStringArray))
                .withProcessInsMeta(metaNames.toArray(Strings.EmptyStringArray))
                .withNodeInsMeta(metaNames.toArray(Strings.EmptyStringArray))
                .withRelation(relationNames.toArray(Strings.EmptyStringArray));
        // Only node metadata is switched off when there are no meta names; process metadata stays
        // requested with an empty array.
        if (metaNames.isEmpty()) {
            cmd.withoutNodeInsMeta();
        }
        if (nodeVarNames.isEmpty()) {
            cmd.withoutNodeInsVar();
        }
        // Process variables are dropped only if both sources are empty. For example,
        // daytimeVarName "d" with no processVarNames keeps them, requesting just "d".
        if (processVarNames.isEmpty() && daytimeVarName == null) {
            cmd.withoutProcessInsVar();
        }
        if (relationNames.isEmpty()) {
            cmd.withoutRelation();
        }
        return cmd;
    }

}
