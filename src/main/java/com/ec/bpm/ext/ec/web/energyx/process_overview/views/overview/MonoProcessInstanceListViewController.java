/*
 * Supplies a process instance list with data for the single process instance named in the request.
 * createSnapshot builds one snapshot query for that instance. The query asks for the configured
 * date variable, two read-only meta values, and each list property's meta and variable; it runs
 * through the query service and returns the trees newest first. findProcessTemplates returns every
 * process template the query service yields.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceSnapshot;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetAllProcessTemplates;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;

import java.util.List;

import org.apache.log4j.Logger;

public class MonoProcessInstanceListViewController extends ProcessInstanceListViewControllerBase
{
    protected static final Logger log = Logger.getLogger(MonoProcessInstanceListViewController.class);

    /**
     * Name of the request parameter that holds the process instance reference as JSON.
     */
    public static final String ArgProcessInstance = "process_instance";

    public MonoProcessInstanceListViewController(Request request)
    {
        super(request);
    }

    @Override
    public void init(ViewScope scope)
    {
        super.init(scope);
    }

    @Override
    protected ProcessInstanceSnapshot createSnapshot(
            ObjCollection<ProcessTemplateInfo> templates,
            List<ProcessInsListProperty> properties)
    {
        String processInstanceJson = request().getParameters().requireStr(ArgProcessInstance);
        ProcessInstanceRef processInstance = ProcessInstanceRef.of(Refs.fromJson(processInstanceJson));

        CreateProcessInstanceSnapshot createSnapshotCmd = CreateProcessInstanceSnapshot.forAll(processInstance);

        // The date variable is requested only when dateVar() is neither null nor empty.
        if(!Strings.isNullOrEmpty(dateVar()))
        {
            createSnapshotCmd.withProcessInsVar(dateVar());
        }

        // These two read-only meta values are requested for every snapshot, whatever properties
        // are configured.
        createSnapshotCmd.withProcessInsMeta("readonly:com.ec.bpm.ext.ec.process.business_action_number");
        createSnapshotCmd.withProcessInsMeta("readonly:com.ec.bpm.ext.ec.process_creator");

        // Each property adds one meta key and one process variable to the query; an empty list
        // adds nothing.
        for(ProcessInsListProperty p : properties)
        {
            createSnapshotCmd.withProcessInsMeta(p.requiredMeta());
            createSnapshotCmd.withProcessInsVar(p.requiredProcessVar());
        }

        ProcessInstanceSnapshot snapshot = scope().services().require(IQueryService.class)
                .query(createSnapshotCmd);

        // Tree links are fixed before the sort, which reaches each tree's root through
        // ProcessInstanceTree.toPickRoot.
        snapshot.fixTreeNodeLinks();

        // sort trees by root start time, descending
        snapshot.trees().sortDesc(ProcessInstanceTree.toPickRoot().andThen(ProcessInstanceTree.toPickStartTime()));

        return snapshot;
    }

    @Override
    protected ObjCollection<ProcessTemplateInfo> findProcessTemplates()
    {
        IQueryService queryService = scope().services().require(IQueryService.class);
        return queryService.query(new GetAllProcessTemplates());
    }
}
