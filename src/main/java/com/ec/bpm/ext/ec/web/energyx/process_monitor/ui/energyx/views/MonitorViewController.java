/*
 * Loads a monitor from request parameters, builds its view, and on LoadView runs the monitor's app
 * for the requested daytime and pushes the result into that view. init must run before the other
 * methods, because it reads the monitor code and daytime and looks the monitor up through
 * DbMonitorProvider. createView falls back to an empty table when no monitor is set. The handler
 * answers with ViewModelUpdated and ViewLoaded events that carry the same model.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.views.EmptyTableView;
import com.ec.bpm.ext.ec.domain.vtag.DefaultTags;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetAllViewerTags;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.Monitor;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.view.energyx.MonitorView;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbMonitorProvider;
import com.ec.bpm.infrastructure.app.BlockingStrategy;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.app.IAppScheduler;
import com.ec.bpm.infrastructure.app.MultipleInstanceStrategy;
import com.ec.bpm.infrastructure.app.ScheduleOption;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;

import java.sql.Connection;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;

public class MonitorViewController extends EcController<Object> {

    public static final String ArgMonitorCode = "monitor_code";

    public static final String ArgDaytime = "daytime";

    /**
     * Stays null when the monitor code is empty, so createView returns an EmptyTableView and the
     * handler pushes a null model.
     */
    private Monitor monitor;

    /**
     * Kept as the raw parameter and parsed only when LoadView is handled, not in init.
     */
    private String daytimeStr;

    private ITypeIdService typeIdService;

    public MonitorViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);
        String monitorCode = request().getParameters().requireStr(ArgMonitorCode);
        this.daytimeStr = request().getParameters().requireStr(ArgDaytime);
        this.typeIdService = scope.services().require(ITypeIdService.class);
        // An empty code skips the database lookup entirely.
        if (!Strings.isNullOrEmpty(monitorCode)) {
            this.monitor = new DbMonitorProvider(supply(Connection.class), typeIdService).get(monitorCode, true);
        }
    }

    @Override
    public View createView() {
        if (this.monitor == null) {
            return new EmptyTableView(requestedViewRef());
        }
        return monitor.getView(scope(), request(), "monitor");
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {
        // The parsed local time is paired with the client's time zone below, so the same string
        // can yield a different instant for clients in other zones.
        LocalDateTime daytime = Dates.parseLongIsoAsLocal(daytimeStr);
        Object model = null;
        if (this.monitor != null) {
            IApp monitorApp = monitor.getMonitorApp(ZonedDateTime.of(daytime, clientTimeZone()));
            IAppScheduler appScheduler = scope().services().require(IAppScheduler.class);
            // Whatever the scheduler returns becomes the model for both the view and the
            // ViewModelUpdated event.
            model = appScheduler.run(monitorApp, PropertyAccessor.empty(), new ScheduleOption(MultipleInstanceStrategy.Allowed, BlockingStrategy.NoWait));
        }

        // createView builds a new view on each call.
        View view = createView();

        // Only a MonitorView takes tags; the empty-table fallback skips this block.
        if (view instanceof MonitorView) {
            MonitorView typedView = (MonitorView) view;
            // The pending node-instance tag is set as the default before every viewer tag from the
            // query is added.
            typedView.setDefaultTag(DefaultTags.ByNodeInstanceState.Pending.tagName());
            IQueryService queryService = scope().services().require(IQueryService.class);
            ObjCollection<ViewerTagInfo> tags = queryService.query(GetAllViewerTags.withProperties());
            tags.forEach(typedView::setTag);
        }

        // The model is null here when no monitor was loaded.
        view.pushData(model);

        return Arrays.asList(
                new ViewModelUpdated(request().viewRef(), model),
                new ViewLoaded(view)
        );
    }
}
