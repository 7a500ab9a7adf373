/*
 * Builds the read-only state panel for one process instance. init parses the instance reference
 * from a JSON request parameter and stores it, and the LoadView handler later uses that stored
 * reference to query a snapshot and fill a ProcessInstanceStateViewModel, so init has to run
 * before handle. When the parameter is absent, the handler skips the query and renders the view
 * with an empty model. The handler answers with a ViewModelUpdated event followed by a ViewLoaded
 * event for a freshly created view.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceSnapshot;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Refs;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ProcessInstanceStateViewController extends EcController<ProcessInstanceStateViewModel> {

    /**
     * Request parameter whose value is a Ref serialized as JSON.
     */
    public static final String ArgProcessIns = "process_ins_ref_json";

    /**
     * Stays null when the parameter was not supplied, which makes handle build an empty model
     * instead of querying.
     */
    private Ref processIns;

    public ProcessInstanceStateViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);

        // parse arguments
        processIns = request()
                .getParameters()
                .getStr(ArgProcessIns)
                .map(Refs::fromJson)
                .orElse(null);
    }

    @Override
    public View<ProcessInstanceStateViewModel> createView() {
        // The cast requires the request's view reference to be an EcViewRef, otherwise a
        // ClassCastException is thrown.
        return new ProcessInstanceStateView((EcViewRef) request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView command) {
        // populate model
        ProcessInstanceStateViewModel model;
        // With no reference, every field of the model stays null.
        if (processIns == null) {
            model = new ProcessInstanceStateViewModel();
        }
        else {
            IQueryService queryService = scope()
                    .services()
                    .require(IQueryService.class);

            // Node instances are left out of the snapshot, and only two metadata keys are
            // requested; these strings must match the keys read from piMeta below, or those reads
            // come back empty.
            ProcessInstanceSnapshot snapshot = queryService.query(
                    CreateProcessInstanceSnapshot.forAll(ProcessInstanceRef.of(processIns))
                            .withNodeInstances(false)
                            .withProcessInsMeta("readonly:com.ec.bpm.ext.ec.process.schedule_number")
                            .withProcessInsMeta("readonly:com.ec.bpm.ext.ec.process_creator")
                            );

            // Only the first tree is used, and times and state are taken from its root.
            ProcessInstanceTree tree = snapshot.trees()
                    .requireFirst();

            Date startTime = tree.startTimeOf(tree.root());
            Date endTime = tree.completionTimeOf(tree.root());

            PropertyAccessor piMeta = snapshot.getMeta(tree.of());

            Long scheduleNo = piMeta.getLong("readonly:com.ec.bpm.ext.ec.process.schedule_number")
                    .orElse(-1L);

            // startedBy stays null when the creator key is missing from the metadata.
            String startedBy = piMeta.getStr("readonly:com.ec.bpm.ext.ec.process_creator")
                    .orElse(null);

            // The creator string is wrapped in a UserPrincipal only when it is present.
            UserPrincipal startedByPrincipal = ObjectHelper.ifNotNull(startedBy, UserPrincipal::new);
            // The reference is copied without its name, and both Dates are converted to
            // LocalDateTime through toLocal before being stored.
            model = new ProcessInstanceStateViewModel(tree.of().copyWithoutName(), startedByPrincipal, tree.state(),
                    toLocal(startTime), toLocal(endTime));
        }

        // A new view is created on every load and receives the model before it is wrapped in the
        // ViewLoaded event.
        View<ProcessInstanceStateViewModel> view = createView();
        view.pushData(model);

        // The update event is addressed to requestedViewRef(), and the two events are returned in
        // this order.
        return Arrays.<Event>asList(new ViewModelUpdated(requestedViewRef(), model),
                new ViewLoaded(view));
    }
}
