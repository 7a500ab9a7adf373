/*
 * Drives the process configuration table for one monitor. init reads the monitor code from the
 * request, takes the functional area from the request or otherwise looks it up for that monitor,
 * and sets up database-backed providers. createView asks the monitor for its process_config view
 * and hands it the functional area as a Constraint. The handlers load the monitor's configs into
 * that view, build a default new row, and write table edits back through the config provider,
 * stamping each item with the monitor code first.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.Constraint;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.Monitor;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbMonitorProvider;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbProcessConfig;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbProcessConfigProvider;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.UnsupportedView;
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

public class ProcessConfigViewController extends EcController<List<DbProcessConfig>> {

    public static final String ArgMonitorCode = "monitor_code";
    public static final String ArgFunctionalAreaId = "functional_area_id";

    private DbProcessConfigProvider configProvider;
    private DbMonitorProvider monitorProvider;

    private String monitorCode;
    private String functionalAreaId;

    private ITypeIdService typeIdService;
    
    public ProcessConfigViewController(Request request) {
        super(request);
    }
    
    @Override
    public void init(ViewScope scope) {
        super.init(scope);

        // Both providers get a Connection from supply, and the monitor provider also needs the
        // type-id service.
        configProvider = new DbProcessConfigProvider(supply(Connection.class));
        typeIdService = scope.services().require(ITypeIdService.class);
        monitorProvider = new DbMonitorProvider(supply(Connection.class), typeIdService);

        // The monitor code is required and is used by every handler and by createView.
        monitorCode = request().getParameters().requireStr(ArgMonitorCode);
        
        // The lookup runs only when the request carries no functional_area_id.
        functionalAreaId = request().getParameters().getStr(ArgFunctionalAreaId)
                .orElseGet(() -> { return monitorProvider.getFunctionalAreaId(monitorCode); });
        
    }
    
    @Override
    public View<List<DbProcessConfig>> createView() {
        
        // The view comes from the monitor instead of being built here, and any view that is not a
        // ProcessConfigView is rejected with UnsupportedView.
        Monitor monitor = monitorProvider.get(monitorCode, false);
        View view = monitor.getView(scope(), request(), "process_config");
        
        if (!(view instanceof ProcessConfigView)) {
            throw new UnsupportedView(view, "Expected view type '" + ProcessConfigView.class.getName()
                    + "', but was '" + view.getClass().getName() + "'");
        }
        
        ((ProcessConfigView)view).setFunctionalAreaId(new Constraint(functionalAreaId));
        
        return view;
    }
    
    @Handles(CreateDefaultTableViewRowModel.class)
    public List<Event> handle(CreateDefaultTableViewRowModel event) {
        // A new row starts with template ref -1 and empty strings for the other template fields,
        // and carries this controller's monitor code.
        DbProcessConfig rowModel = new DbProcessConfig(new ProcessTemplateInfo(ProcessTemplateRef.of(-1L), "", "", "", ""));
        rowModel.setMonitorCode(monitorCode);

        return Arrays.asList(new TableViewRowModelCreated(request().viewRef(), rowModel));
    }
    
    @Handles(SaveTableViewModel.class)
    public List<Event> handle(SaveTableViewModel event) {
        
        // Updates run first, then deletes, then adds, and a null list is skipped. Each item's
        // monitor code is overwritten with this controller's before the provider call, so every
        // change is stored under the monitor named in the request.
        if (event.getUpdated() != null) {
            List<DbProcessConfig> updated = event.getUpdated();
            for (DbProcessConfig item : updated) {
                item.setMonitorCode(monitorCode);
                configProvider.update(item);
            }
        }
        
        if (event.getDeleted() != null) {
            List<DbProcessConfig> deleted = event.getDeleted();
            for (DbProcessConfig item : deleted) {
                item.setMonitorCode(monitorCode);
                configProvider.delete(item);
            }
        }
        
        if (event.getAdded() != null) {
            List<DbProcessConfig> added = event.getAdded();
            for (DbProcessConfig item : added) {
                item.setMonitorCode(monitorCode);
                configProvider.add(item);
            }
        }
        
        // The saved event echoes the three lists as received, including any that were null.
        return Collections.singletonList(
                new TableViewModelSaved(request().viewRef(), event.getUpdated(), event.getDeleted(), event.getAdded()));
    }
    
    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {
        // Only configs for this controller's monitor code are loaded. The same list is pushed into
        // a new view and sent in ViewModelUpdated before ViewLoaded.
        List<DbProcessConfig> model = configProvider.getByMonitorCode(monitorCode);
        View<List<DbProcessConfig>> view = createView();
        view.pushData(model);
        return Arrays.asList(new ViewModelUpdated(request()
                .viewRef(), model), new ViewLoaded(view));
    }

}
