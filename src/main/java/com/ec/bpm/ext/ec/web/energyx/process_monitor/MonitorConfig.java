/*
 * Holds one monitor's configuration in three collections created empty with the object. The
 * getters return those same field objects, so callers change the configuration by mutating them,
 * as there are no setters.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor;

import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.ValCollection;

/** The configuration of a monitor: monitored processes, monitored nodes (in column order) and free properties. */
public class MonitorConfig {

	private final ValCollection<ProcessRef, ProcessConfig> processes = ValCollection.empty();
	private final ValCollection<NodeRef, NodeConfig> nodes = ValCollection.empty();
	private final PropertyAccessor properties = PropertyAccessor.empty();

	public ValCollection<ProcessRef, ProcessConfig> processes() {
		return processes;
	}

	public ValCollection<NodeRef, NodeConfig> nodes() {
		return nodes;
	}

	public PropertyAccessor properties() {
		return properties;
	}
}
