/*
 * Reads typed settings from a MonitorConfig's string-keyed properties on every call, without
 * caching, so each getter sees the current values. Strings go through optionalStr, which turns
 * both a missing key and an empty value into null. Booleans default to false and the merge policy
 * defaults to NoMerge. createDaytimeProvider resolves a class from a type id and creates it
 * reflectively through its no-argument constructor.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg;

import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.InvalidMonitorConfiguration;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.MonitorConfig;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.NodeConfig;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ProcessConfig;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.daytime.DaytimeRangeStrategy;

/** Typed view on the properties of a daytime aggregation monitor (as saved by its ConfigurationView). */
public class DaytimeAggMonitorConfig {

	private final MonitorConfig config;

	public DaytimeAggMonitorConfig(MonitorConfig config) {
		this.config = config;
	}

	private PropertyAccessor properties() {
		return config.properties();
	}

	private String optionalStr(String name) {
		String value = properties().getStr(name).orElse(null);
		return Strings.isNullOrEmpty(value) ? null : value;
	}

	/** A new instance of the configured daytime strategy (by type id). */
	public DaytimeRangeStrategy createDaytimeProvider(ITypeIdService typeIdService) {
		// A missing or empty id is reported as a configuration error here instead of being passed
		// to the type lookup.
		String typeId = optionalStr("daytimeProviderClazz");
		if (typeId == null) {
			throw new InvalidMonitorConfiguration("No daytime list provider is configured for this monitor", null);
		}
		try {
			Class<?> type = typeIdService.requiredTypeOf(typeId);
			return (DaytimeRangeStrategy) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new InvalidMonitorConfiguration("Cannot create the daytime provider '" + typeId + "'", e);
		}
	}

	public String productionDayId() {
		return optionalStr("productionDay");
	}

	public String daytimeVarName() {
		return optionalStr("daytimeVarName");
	}

	public MissingNodeInstanceMergePolicy missingNodeInstanceMergePolicy() {
		String name = optionalStr("missingNodeInstanceMergePolicy");
		// The match is exact and case-sensitive, so a misspelled name or an absent setting falls
		// back to NoMerge.
		for (MissingNodeInstanceMergePolicy p : MissingNodeInstanceMergePolicy.values()) {
			if (p.name().equals(name)) {
				return p;
			}
		}
		return MissingNodeInstanceMergePolicy.NoMerge;
	}

	public boolean useProcessInstanceTagWhenAvailable() {
		return properties().getBool("useProcessInstanceTagWhenAvailable").orElse(false);
	}

	public boolean applyParentProcessInstanceTag() {
		return properties().getBool("applyParentProcessInstanceTag").orElse(false);
	}

	public ValCollection<ProcessRef, ProcessConfig> processes() {
		return config.processes();
	}

	public ValCollection<NodeRef, NodeConfig> nodes() {
		return config.nodes();
	}
}
