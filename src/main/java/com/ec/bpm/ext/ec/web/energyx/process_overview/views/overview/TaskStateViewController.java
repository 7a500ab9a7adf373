/*
 * Lists the user tasks related to either a whole process instance or a single node instance,
 * ordered by creation time. init reads an object reference and its type from the request and
 * stores at most one of two references. handle turns whichever is set into a GetRelatedTasks
 * query, reads summaries for the returned task refs, and maps them to TaskStateViewModel rows. If
 * neither reference is set, the view loads with an empty list. Like the process state controller,
 * it returns a ViewModelUpdated and a ViewLoaded event.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.process.read.queries.GetRelatedTasks;
import com.ec.bpm.domain.task.reads.TaskSummary;
import com.ec.bpm.domain.task.reads.queries.ReadTaskSummary;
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
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class TaskStateViewController
    extends EcController {

    /**
     * JSON-serialized Ref of the object whose tasks are listed.
     */
    public static final String ArgProcessInstanceObjectRefJson = "object_ref";
    /**
     * Expected to be "node_instance" or "process_instance"; any other value leaves both references
     * null.
     */
    public static final String ArgProcessInstanceObjType = "object_type";

    /**
     * init sets at most one of these two fields.
     */
    private NodeInstanceRef nodeIns;
    private ProcessInstanceRef processIns;

    public TaskStateViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);

        String objectRefJson = request().getParameters()
                .getStr(ArgProcessInstanceObjectRefJson)
                .orElse(null);
        // A missing or empty object reference skips parsing entirely, so object_type is then not
        // read at all.
        if (!Strings.isNullOrEmpty(objectRefJson)) {
            Ref objRef = Refs.fromJson(objectRefJson);
            String type = request().getParameters().requireStr(ArgProcessInstanceObjType);
            // Unmatched type strings fall through the switch without error, and the list later
            // comes out empty.
            switch (type) {
                case "node_instance":
                    nodeIns = NodeInstanceRef.of(objRef);
                    break;
                case "process_instance":
                    processIns = ProcessInstanceRef.of(objRef);
                    break;
            }
        }
    }

    @Override
    public View createView() {
        // As in the process state controller, the view reference must be an EcViewRef or the cast
        // fails.
        return new TaskStateView((EcViewRef) request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView command) {
        IQueryService queryService = scope()
                .services()
                .require(IQueryService.class);

        GetRelatedTasks query = null;
        // Because init sets only one reference, at most one of these branches applies.
        if (processIns != null) {
            query = GetRelatedTasks.ofProcessIns(processIns);
        }
        else if (nodeIns != null) {
            query = GetRelatedTasks.ofNodeIns(nodeIns);
        }

        List<TaskStateViewModel> model;
        if (query == null) {
            model = Collections.emptyList();
        }
        else {
            // Two queries run in sequence: the first finds the related task refs, the second loads
            // their summaries.
            RefCollection<UserTaskRef> tasks = queryService.query(query);
            ObjCollection<TaskSummary> summary = queryService.query(ReadTaskSummary.of(tasks));
            // Summaries are sorted ascending by createdAt, so a task created at 09:00 is listed
            // before one created at 10:00, regardless of query order.
            model = summary.stream()
                .sorted((s1, s2) -> s1.createdAt().compareTo(s2.createdAt()))
                .map(e -> new TaskStateViewModel(e.of(), e.subject(), e.status()))
                .collect(Collectors.toList());
        }

        View view = createView();
        view.pushData(model);

        // Unlike the process state controller, the update event is addressed to
        // request().viewRef().
        return Arrays.<Event>asList(new ViewModelUpdated(request().viewRef(), model),
                new ViewLoaded(view));
    }
}
