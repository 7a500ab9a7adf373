package com.ec.bpm.ext.ec.web.energyx.process_monitor;

import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;

import java.time.ZonedDateTime;

/**
 * A process monitor: its configuration (processes, nodes, properties), the app computing its model for a daytime
 * and the views showing and configuring it. Implementations have a (String code) constructor.
 */
public abstract class Monitor {

	private final MonitorConfig config = new MonitorConfig();

	public Monitor(String code) {
	}

	public MonitorConfig config() {
		return config;
	}

	public abstract IApp getMonitorApp(ZonedDateTime queryDaytime);

	/** viewType: monitor, monitor_navigator, configuration, process_config or node_config. */
	public abstract View getView(ViewScope scope, Request request, String viewType);
}
