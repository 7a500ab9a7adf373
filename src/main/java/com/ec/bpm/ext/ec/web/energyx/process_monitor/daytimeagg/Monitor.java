/*
 * Describes one process monitor variant that aggregates process runs by daytime. getMonitorApp
 * hands the query daytime and a typed copy of the stored config to a fresh MonitorApp, which does
 * the data work. getView serves only the "ec" client and picks a view by its viewType string. For
 * "monitor", it also passes the date format from the config's daytime strategy and five fixed
 * status tags.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.ScreenletNotFound;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.view.energyx.ConfigurationView;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.view.energyx.MonitorView;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorViewerNavigatorView;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.NodeConfigView;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.ProcessConfigView;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.ClientNotSupported;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.daytime.DaytimeRangeStrategy;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

@TypeId("3gGZsFyG-daytimeagg_monitor")
@DisplayText(baseName = "Labels", key = "ProcessMonitor.DaytimeAgg.Name")
@Description(baseName = "Labels", key = "ProcessMonitor.DaytimeAgg.Description")
public class Monitor extends com.ec.bpm.ext.ec.web.energyx.process_monitor.Monitor {
	
	public Monitor(String code) {
		super(code);
	}
	
	/**
	 * Each call returns a new MonitorApp, so no query daytime or config state is shared between
	 * calls; both setters run before the app is returned because MonitorApp.run reads them.
	 */
	@Override
	public IApp getMonitorApp(ZonedDateTime queryDaytime) {
		MonitorApp monitorApp = new MonitorApp();
		monitorApp.setConfig(new DaytimeAggMonitorConfig(config()));
		monitorApp.setQueryDaytime(queryDaytime);		
		return monitorApp;
	}
	
	@Override
	public View getView(ViewScope scope, Request request, String viewType) {
		// The check runs before the cast to EcViewRef below, so other clients fail with
		// ClientNotSupported instead of a ClassCastException.
		if (! request.getClient().name().equals("ec")) {
			throw new ClientNotSupported(request.getClient().name());
		}
		
		EcViewRef screenletRef = (EcViewRef)request.viewRef();
		
		switch (viewType) {		
			case "monitor":
				// The time zone comes from the client's "time_zone" meta entry and falls back to
				// UTC when that entry is absent; the cast expects a ZoneId to be stored there.
				MonitorView monitorView = new MonitorView(
					screenletRef, 
					config().nodes(),
					(ZoneId) request.getClient().meta().get("time_zone").orElse(ZoneOffset.UTC)
				);
				// The format pattern comes from the same config strategy that MonitorApp uses to
				// generate daytime points, so the displayed labels match the aggregated points.
				DaytimeAggMonitorConfig typedConfig = new DaytimeAggMonitorConfig(config());
				DaytimeRangeStrategy daytimeProvider = typedConfig.createDaytimeProvider(scope.services().require(ITypeIdService.class));
				monitorView.setDaytimeFormat(daytimeProvider.getFormatterPattern());
				
				// indicator tags
				monitorView.setTag(new ViewerTagInfo(
					new TagRef("active"), 
					"",
					false,
					PropertyAccessor.build("text", "Active")
				));
				// Each status tag uses an empty second argument, false, and only a fixed English
				// "text" property.
				monitorView.setTag(new ViewerTagInfo(
					new TagRef("completed"), 
					"",
					false,
					PropertyAccessor.build("text", "Completed")
				));
				monitorView.setTag(new ViewerTagInfo(
					new TagRef("pending"), 
					"",
					false,
					PropertyAccessor.build("text", "Pending")
				));
				monitorView.setTag(new ViewerTagInfo(
					new TagRef("process_action_ba_warning"), 
					"",
					false,
					PropertyAccessor.build("text", "Warning")
				));
				monitorView.setTag(new ViewerTagInfo(
					new TagRef("process_action_error"), 
					"",
					false,
					PropertyAccessor.build("text", "Error")
				));
				return monitorView;
				
			case "monitor_navigator":
				return new MonitorViewerNavigatorView(screenletRef);
				
			case "configuration":
				return new ConfigurationView(screenletRef);
				
			case "process_config":
				return new ProcessConfigView(screenletRef);
				
			case "node_config":
				return new NodeConfigView(screenletRef);
				
			// An unknown view type is reported through the screenlet reference, not through the
			// viewType string.
			default:
				throw new ScreenletNotFound(screenletRef);
		}
	}

}
