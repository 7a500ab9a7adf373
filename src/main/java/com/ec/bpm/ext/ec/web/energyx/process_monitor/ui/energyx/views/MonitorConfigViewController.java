/*
 * Serves the configuration screen of one monitor, chosen by the monitor_code request parameter.
 * init must run before createView or either handler, because it stores the code and builds the
 * config provider and type id service they use. Loading reads the stored configuration, places it
 * in the monitor's "configuration" view, and returns the update and loaded events. Saving writes
 * the first updated row back under the same code and echoes every change list to the view.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.Monitor;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbMonitorConfigProvider;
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
import com.ec.bpm.util.PropertyAccessor;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

public class MonitorConfigViewController extends EcController<PropertyAccessor> {
    public static final String ArgMonitorCode = "monitor_code";

    private String monitorCode;

    private DbMonitorConfigProvider monitorConfigProvider;

    private ITypeIdService typeIdService;

    public MonitorConfigViewController(Request request) {
        super(request);
    }

    public void init(ViewScope scope) {
        super.init(scope);
        this.monitorCode = request().getParameters().requireStr(ArgMonitorCode);

        this.monitorConfigProvider = new DbMonitorConfigProvider(supply(Connection.class));

        typeIdService = scope.services().require(ITypeIdService.class);
    }

    public View<PropertyAccessor> createView() {
        // A new DbMonitorProvider is built on each call from a supplied connection and the type id
        // service, and the view comes from the monitor it returns.
        Monitor monitor = new DbMonitorProvider(
            supply(Connection.class),
            typeIdService
        ).get(monitorCode, false);

        return monitor.getView(scope(), request(), "configuration");
    }

    @Handles(SaveTableViewModel.class)
    public List<Event> handle(SaveTableViewModel event) {

        // Only the first updated row is written, because the configuration is read and stored as
        // one record per monitor code. If the update list is empty, nothing is written, but the
        // saved event is still returned.
        if (!event.getUpdated().isEmpty()) {
            PropertyAccessor updated = (PropertyAccessor) event.getUpdated().get(0);
            monitorConfigProvider.createOrUpdate(monitorCode, updated);
        }

        // The added and deleted lists are not written here. They are only passed back with the
        // updated list in the saved event.
        return Arrays.asList(new TableViewModelSaved(
            request().viewRef(),
            event.getUpdated(),
            event.getDeleted(),
            event.getAdded()
        ));
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {
        PropertyAccessor model = monitorConfigProvider.get(monitorCode);

        View<PropertyAccessor> view = createView();

        view.pushData(model);

        return Arrays.asList(
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view)
        );
    }
}
