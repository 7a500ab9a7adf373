/*
 * Loads one event log entry by its id and opens it in an EventLogMessageView. init reads the id
 * from the request, so it must run before the LoadView handler. The handler queries the entry,
 * turns it into a view model, pushes it into a fresh view, and reports both the updated model and
 * the loaded view.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.model.misc.EventLogRef;
import com.ec.bpm.domain.process.read.EventLogInfo;
import com.ec.bpm.domain.process.read.queries.GetEventLog;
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

import java.util.Arrays;
import java.util.List;

public class EventLogMessageViewController extends EcController
{
    public static final String ArgEventLogId = "id";

    private long id;

    public EventLogMessageViewController(Request request)
    {
        super(request);
    }

    @Override
    public void init(ViewScope scope)
    {
        super.init(scope);

        // The "id" request parameter is read as a long and kept for the LoadView handler.
        id = request().getParameters().requireLong(ArgEventLogId);
    }

    @Override
    public View createView()
    {
        return new EventLogMessageView((EcViewRef)request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView event)
    {
        EventLogInfo log = scope().services().require(IQueryService.class).query(new GetEventLog(new EventLogRef(id)));
        // Entries not tied to a node instance get a null node name.
        EventLogMessageViewModel model = new EventLogMessageViewModel(
                        log.description(),
                        toLocal(log.date()),
                log.nodeInstance() == null ? null : log.nodeInstance().name());

        View view = createView();
        view.pushData(model);

        // ViewModelUpdated carries the same model instance that was pushed into the view.
        return Arrays.asList(
                new ViewModelUpdated(request().viewRef(), model),
                new ViewLoaded(view));
    }
}
