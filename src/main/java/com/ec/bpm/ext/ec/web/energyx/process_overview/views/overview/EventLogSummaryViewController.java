/*
 * Loads the event log summaries of a process instance, optionally narrowed to one node instance,
 * and shows them in an EventLogSummaryView. init reads the client's time zone and the two optional
 * instance references from the request, so it must run before the LoadView handler. The handler
 * picks a query according to which references are present and converts each result into a view
 * model with its time in that zone. It then pushes the list into a fresh view and reports both the
 * model and the loaded view.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.EventLogInfoSimple;
import com.ec.bpm.domain.process.read.queries.ReadEventLogSummary;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.Refs;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventLogSummaryViewController extends EcController<List<EventLogSummaryViewModel>>
{
    /**
     * Both parameters carry a reference as JSON text, and either may be missing.
     */
    public static final String ArgProcessInstanceObjectRefJson = "process_instance_ref";
    public static final String ArgNodeInstanceObjectRefJson = "node_instance_ref";

    private ProcessInstanceRef processInstance;
    private NodeInstanceRef nodeInstance;
    private ZoneId zoneId;

    public EventLogSummaryViewController(Request request)
    {
        super(request);
    }

    @Override
    public void init(ViewScope scope)
    {
        super.init(scope);

        // The client's "time_zone" meta value is cast to ZoneId; when it is absent, the JVM
        // default zone is used.
        zoneId = (ZoneId)request().getClient().meta().get("time_zone").orElse(ZoneId.systemDefault());

        // A missing parameter, or a reference that cannot be converted, leaves the field null.
        processInstance = request().getParameters()
                .getStr(ArgProcessInstanceObjectRefJson)
                .map(Refs::fromJson)
                .flatMap(ProcessInstanceRef::ofConvertible)
                .orElse(null);

        nodeInstance = request().getParameters()
                .getStr(ArgNodeInstanceObjectRefJson)
                .map(Refs::fromJson)
                .flatMap(NodeInstanceRef::ofConvertible)
                .orElse(null);
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView event)
    {
        ObjCollection<EventLogInfoSimple> logSummaries;

        // Without a process instance nothing is queried and the table stays empty, even if a node
        // instance was given.
        if(processInstance == null)
        {
            logSummaries = ObjCollection.empty();
        }
        else if(nodeInstance == null)
        {
            logSummaries =
                    scope()
                            .services()
                            .require(IQueryService.class)
                            .query(new ReadEventLogSummary(processInstance));
        }
        else
        {
            logSummaries =
                    scope()
                            .services()
                            .require(IQueryService.class)
                            .query(new ReadEventLogSummary(
                                    processInstance,
                                    nodeInstance));
        }

        List<EventLogSummaryViewModel> model = new ArrayList<>(logSummaries.size());
        logSummaries.forEach(log ->
        {
            // Times become local wall-clock times in the client's zone; for example, an instant of
            // 12:00 UTC becomes 13:00 for a zone at UTC+1.
            EventLogSummaryViewModel vm = new EventLogSummaryViewModel(
                    log.of().logId(),
                    LocalDateTime.ofInstant(log.getTime().toInstant(), zoneId),
                    log.getNodeName(),
                    log.getDescription());

            model.add(vm);
        });

        View<List<EventLogSummaryViewModel>> view = createView();
        view.pushData(model);

        return Arrays.asList(
                new ViewModelUpdated(request().viewRef(), model),
                new ViewLoaded(view));
    }

    @Override
    public View<List<EventLogSummaryViewModel>> createView()
    {
        return new EventLogSummaryView((EcViewRef)request().viewRef());
    }
}
