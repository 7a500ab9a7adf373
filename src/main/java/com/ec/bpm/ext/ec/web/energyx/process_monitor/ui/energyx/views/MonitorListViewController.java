/*
 * Controller for the monitor list screen. init reads the optional functional area parameter and
 * resolves ITypeIdService from scope services; both are used by every handler afterwards, so init
 * must run first. LoadView loads either all monitors or one area's monitors, pushes them into a
 * freshly created view, and returns ViewModelUpdated followed by ViewLoaded. SaveTableViewModel
 * writes updates, then deletes, then additions through database providers and echoes the three
 * lists back. CreateDefaultTableViewRowModel supplies an empty model for a new row.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcClientInfo;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbMonitorListViewModelProvider;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbMonitorProvider;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MonitorListViewController extends EcController<List<MonitorListViewModel>> {
    public static final String Id = "controller/7LTCJdIF";

    public static final String ArgFunctionalAreaId = "functional_area_id";

    private String functionalAreaId;

    private ITypeIdService typeIdService;

    public MonitorListViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);

        // A missing parameter yields null, which makes LoadView list monitors from every
        // functional area.
        functionalAreaId = request().getParameters().getStr(ArgFunctionalAreaId).orElse(null);
        typeIdService = scope().services().require(ITypeIdService.class);
    }

    /**
     * The view is built with the one-argument constructor, so the service is handed over here
     * before any rows are converted; popup clients get only the name and description columns.
     */
    public View<List<MonitorListViewModel>> createView() {
        MonitorListView view = new MonitorListView((EcViewRef) request().viewRef());
        view.setTypeIdService(typeIdService);

        if (EcClientInfo.isPopup(request().getClient())) {
            view.listNameAndDescOnly();
        }
        return view;
    }

    @Handles(SaveTableViewModel.class)
    public List<Event> handle(SaveTableViewModel event) {

        DbMonitorListViewModelProvider viewModelProvider =
                new DbMonitorListViewModelProvider(
                        supply(Connection.class),
                        typeIdService
                );

        DbMonitorProvider monitorProvider =
                new DbMonitorProvider(
                        supply(Connection.class),
                        typeIdService
                );

        // Steps run as updates, deletes, then additions; deletion uses only the monitor code. Each
        // item is cast, so a list entry of another type throws ClassCastException and stops the
        // remaining writes.
        event.getUpdated().forEach(item -> viewModelProvider.update((MonitorListViewModel) item));
        event.getDeleted().forEach(item -> monitorProvider.delete(((MonitorListViewModel) item).getCode()));
        event.getAdded().forEach(item -> viewModelProvider.add((MonitorListViewModel) item));

        // The same updated, deleted and added lists are returned unchanged in a single saved event
        // for the requested view.
        return Collections.singletonList(new TableViewModelSaved(
                requestedViewRef(),
                event.getUpdated(),
                event.getDeleted(),
                event.getAdded()
        ));
    }

    @Handles(CreateDefaultTableViewRowModel.class)
    public List<Event> handle(CreateDefaultTableViewRowModel event) {
        // The new row starts with every MonitorListViewModel field at its default; the view then
        // makes its code cell editable.
        return Collections.singletonList(
                new TableViewRowModelCreated(requestedViewRef(), new MonitorListViewModel())
        );
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {
        DbMonitorListViewModelProvider viewModelProvider =
                new DbMonitorListViewModelProvider(
                        supply(Connection.class),
                        typeIdService
                );

        List<MonitorListViewModel> model;
        // Example: with functional_area_id absent, functionalAreaId is null and getAll is used;
        // with it set, only monitors in that area are loaded.
        if (functionalAreaId == null) {
            model = viewModelProvider.getAll();
        } else {
            model = viewModelProvider.getByFunctionalArea(functionalAreaId);
        }

        View<List<MonitorListViewModel>> view = createView();

        view.pushData(model);

        return Arrays.asList(
                new ViewModelUpdated(requestedViewRef(), model),
                new ViewLoaded(view)
        );
    }
}
