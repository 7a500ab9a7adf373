/*
 * Lists process instances for a list view, picking the templates from request parameters and then
 * taking a snapshot of their instances. init must run first: it reads the business action number,
 * the functional area and the start and end times from the request into fields. The base class
 * then calls findProcessTemplates and createSnapshot, which use those fields. The snapshot is
 * limited to instances that the date-range provider returns, and it loads only the metadata and
 * variables that the list properties ask for.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceSnapshot;
import com.ec.bpm.ext.ec.actions.DaytimeRangeProcessInsProvider;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateByFunctionalArea;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.app.IAppScheduler;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.RefCollections;
import com.ec.bpm.util.Strings;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessInstanceListViewController extends ProcessInstanceListViewControllerBase {

    protected static final Logger log = Logger.getLogger(ProcessInstanceListViewController.class);

    /**
     * These request parameter names are read in init.
     */
    public static final String ArgBusinessActionNo = "business_action_no";
    public static final String ArgFunctionalAreaId = "functional_area_id";
    public static final String ArgStartTime = "start_time";
    public static final String ArgEndTime = "end_time";

    /**
     * Null when the parameter is missing or empty; it is passed to the range provider as it is.
     */
    private Date startTime;
    private Date endTime;
    /**
     * -1 stands for an absent parameter, and findProcessTemplates treats any negative value as
     * absent.
     */
    private Long businessActionNo;
    private String functionalAreaId;

    public ProcessInstanceListViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);
        // For example, a request without business_action_no leaves -1 here, so the template search
        // falls through to the functional area.
        this.businessActionNo = request().getParameters()
                .getLong(ArgBusinessActionNo)
                .orElse(-1L);
        // Missing times become "", which parseDate turns into null instead of trying to parse.
        String startTimeStr = request().getParameters().getStr(ArgStartTime).orElse("");
        String endTimeStr = request().getParameters().getStr(ArgEndTime).orElse("");
        startTime = parseDate(startTimeStr);
        endTime = parseDate(endTimeStr);
        functionalAreaId = request()
                .getParameters()
                .getStr(ArgFunctionalAreaId)
                .orElse("");
    }

    @Override
    protected ProcessInstanceSnapshot createSnapshot(ObjCollection<ProcessTemplateInfo> templates,
            List<ProcessInsListProperty> properties) {

        ProcessInstanceSnapshot snapshot;

        // With no templates, the scheduler and the query service are never called and an empty
        // snapshot is returned.
        if (!templates.isEmpty()) {
            RefCollection<ProcessRef> processes = templates.stream()
                    .map(ProcessTemplateInfo::toProcessRef)
                    .collect(RefCollections.collector());

            IAppScheduler scheduler = scope().services().require(IAppScheduler.class);

            // Runs the date-range provider through the scheduler, using the template processes,
            // the parsed start and end times and the base class's date variable.
            RefCollection<ProcessInstanceRef> instances = scheduler
                    .run(new DaytimeRangeProcessInsProvider(),
                            DaytimeRangeProcessInsProvider.createArgs(processes, this.startTime, this.endTime, dateVar()));

            CreateProcessInstanceSnapshot createSnapshotCmd = CreateProcessInstanceSnapshot.forAll(instances);
            // The date variable is added only when it is non-empty, so a blank name is never
            // requested.
            if (!Strings.isNullOrEmpty(dateVar())) {
                createSnapshotCmd.withProcessInsVar(dateVar());
            }
            // These two metadata keys are always loaded, in addition to the ones each property
            // asks for.
            createSnapshotCmd.withProcessInsMeta(new String[] { "readonly:com.ec.bpm.ext.ec.process.business_action_number" });
            createSnapshotCmd.withProcessInsMeta(new String[] { "readonly:com.ec.bpm.ext.ec.process_creator" });
            // Node instances are left out of the snapshot.
            createSnapshotCmd.withNodeInstances(false);

            // Each list property adds the metadata and the process variable it needs to display
            // its column.
            for (ProcessInsListProperty p : properties) {
                createSnapshotCmd.withProcessInsMeta(p.requiredMeta());
                createSnapshotCmd.withProcessInsVar(p.requiredProcessVar());
            }

            snapshot = scope().services().require(IQueryService.class).query(createSnapshotCmd);
            // The tree node links are fixed before sorting, and the sort key is read through the
            // tree's root.
            snapshot.fixTreeNodeLinks();
            // Trees are sorted in descending order by the start time of their root, so the most
            // recently started process comes first.
            snapshot.trees()
                    .sortDesc(ProcessInstanceTree.toPickRoot().andThen(ProcessInstanceTree.toPickStartTime()));
        } else {
            snapshot = ProcessInstanceSnapshot.empty();
        }
        return snapshot;
    }

    @Override
    protected ObjCollection<ProcessTemplateInfo> findProcessTemplates() {
        IQueryService queryService = scope().services().require(IQueryService.class);
        // The business action number takes priority: with business_action_no=42, only template 42
        // is returned and functional_area_id is ignored. With neither parameter set, the result is
        // empty, and createSnapshot then returns an empty snapshot.
        if (businessActionNo >= 0) {
            return queryService
                    .query(new GetProcessTemplate(ProcessTemplateRef.of(businessActionNo)));
        } else if (!Strings.isNullOrEmpty(functionalAreaId)) {
            return queryService
                    .query(new GetProcessTemplateByFunctionalArea(functionalAreaId));
        }
        return ObjCollection.empty();
    }

    private Date parseDate(String dateStr) {
        // Empty or null input gives null; other text must be in the long ISO form that
        // Dates.parseLongIso accepts.
        return Strings.isNullOrEmpty(dateStr) ? null : Dates.parseLongIso(dateStr);
    }
}
