/*
 * Base for one configurable column of the process overview list. It holds the column's name,
 * optional custom label and sort order. config fills these from a GeneralConfiguration, and
 * getConfig writes them back under the same three keys. Subclasses supply the default label, the
 * cell text for one process instance, and the metadata and process-variable keys that text depends
 * on.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.config.GeneralConfiguration;
import com.ec.bpm.util.model.config.IConfigurable;

public abstract class ProcessInsListProperty implements IConfigurable<GeneralConfiguration> {
	
	private String customLabel;
	private String name;
	private int order;
	
	public ProcessInsListProperty() {
		
	}
	
	public ProcessInsListProperty(String name, String customLabel, int order) {
		this.customLabel = customLabel;
		this.name = name;
		this.order = order;
	}
	
	public void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}
	
	/**
	 * Both arguments are evaluated on every call, so defaultLabel() runs even when a custom label
	 * is set.
	 */
	public String label() {
		return Strings.emptyDef(customLabel(), defaultLabel());
	}
	
	public String customLabel() {
		return this.customLabel;
	}
	
	public String name() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int order() {
		return this.order;
	}
	
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public abstract String defaultLabel();

	public abstract String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot);

	public abstract String[] requiredMeta();

	public abstract String[] requiredProcessVar();

	
	@Override
	public void config(GeneralConfiguration config) {
		// Missing keys reset the fields: label and name become null, and order becomes 0.
		this.setCustomLabel(config.properties().getStr("label").orElse(null));
		this.setName(config.properties().getStr("name").orElse(null));
		this.setOrder(config.properties().getInt("order").orElse(0));
	}
	
	@Override
	public GeneralConfiguration getConfig() {
		// Stores the raw custom label, not label(), so a default label is never written into the
		// configuration.
		return new GeneralConfiguration(Maps.build("label", this.customLabel(),
				"name", this.name(),
				"order", this.order()));
	}
}
