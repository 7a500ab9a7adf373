/*
 * Serves the node configuration table of one monitor, named by the monitor_code request parameter
 * that init reads. createView loads that monitor, asks it for its node_config view, requires a
 * NodeConfigView and passes the monitor code into it. LoadView reads the monitor's configs and
 * pushes them into a new view. SaveTableViewModel writes updated, then deleted, then added rows,
 * and CreateDefaultTableViewRowModel supplies blank rows. Each item is stamped with the
 * controller's monitor code before it is stored.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.Constraint;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.Monitor;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbMonitorProvider;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbNodeConfig;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbNodeConfigProvider;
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

public class NodeConfigViewController extends EcController<List<DbNodeConfig>> {
	/**
	 * The request parameter that names the monitor whose node configurations are edited.
	 */
	public final static String ArgMonitorCode = "monitor_code";

	private DbNodeConfigProvider nodeConfigProvider;
	private String monitorCode;
	private ITypeIdService typeIdService;

	public NodeConfigViewController(Request request) {
		super(request);
	}

	@Override
	public void init(ViewScope scope) {
		super.init(scope);
		// The provider is built once in init, from a supplied Connection, and every handler below
		// uses it.
		this.nodeConfigProvider = new DbNodeConfigProvider(supply(Connection.class));
		this.monitorCode = request().getParameters().requireStr(ArgMonitorCode);
		typeIdService = scope.services().require(ITypeIdService.class);
	}

	/**
	 * Rejects any view type other than NodeConfigView with UnsupportedView. It then sets the
	 * monitor code as a Constraint so the template popup is scoped to this monitor.
	 */
	@Override
	public View<List<DbNodeConfig>> createView() {
		Monitor monitor = this.scope().resourceProviders().useAny(
			Connection.class,
			c -> new DbMonitorProvider(supply(Connection.class), typeIdService).get(monitorCode, false)
		);
		View view = monitor.getView(scope(), request(), "node_config");

		if (!(view instanceof NodeConfigView)) {
			throw new UnsupportedView(view, "Expected view type '" + NodeConfigView.class.getName() + "', but was '" + view.getClass().getName() + "'");
		}

		NodeConfigView typedView = (NodeConfigView) view;
		typedView.setMonitorCode(new Constraint(this.monitorCode));
		return view;
	}

	@Handles(CreateDefaultTableViewRowModel.class)
	public List<Event> handle(CreateDefaultTableViewRowModel event) {
		// A new row starts with a null node path and this controller's monitor code.
		DbNodeConfig newItem = new DbNodeConfig(null);
		newItem.setMonitorCode(monitorCode);
		return Collections.singletonList(new TableViewRowModelCreated(request().viewRef(), newItem));
	}

	@Handles(SaveTableViewModel.class)
	public List<Event> handle(SaveTableViewModel event) {
		// Each of the three lists may be null and is then skipped. The saved event echoes the
		// lists as received.
		if (event.getUpdated() != null) {
			List<DbNodeConfig> updated = event.getUpdated();

			for (DbNodeConfig item : updated) {
				// The controller's monitor code overwrites the item's own, so rows are always
				// saved under this monitor.
				item.setMonitorCode(this.monitorCode);
				this.nodeConfigProvider.update(item);
			}
		}

		if (event.getDeleted() != null) {
			List<DbNodeConfig> deleted = event.getDeleted();

			for (DbNodeConfig item : deleted) {
				item.setMonitorCode(this.monitorCode);
				this.nodeConfigProvider.delete(item);
			}
		}

		if (event.getAdded() != null) {
			List<DbNodeConfig> added = event.getAdded();

			for (DbNodeConfig item : added) {
				item.setMonitorCode(this.monitorCode);
				this.nodeConfigProvider.add(item);
			}
		}

		return Collections.singletonList(new TableViewModelSaved(request().viewRef(), event.getUpdated(), event.getDeleted(), event.getAdded()));
	}

	@Handles(LoadView.class)
	public List<Event> handle(LoadView event) {
		// The model is pushed into a newly created view, and both the model update and the loaded
		// view are reported.
		List<DbNodeConfig> model = this.nodeConfigProvider.getByMonitorCode(this.monitorCode);
		View<List<DbNodeConfig>> view = createView();
		view.pushData(model);
		return Arrays.asList(
			new ViewModelUpdated(request().viewRef(), model),
			new ViewLoaded(view)
		);
	}
}
