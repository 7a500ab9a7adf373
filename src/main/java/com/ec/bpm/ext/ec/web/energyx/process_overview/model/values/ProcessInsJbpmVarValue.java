/*
 * Supplies a configurable process-overview column that shows the value of one process variable
 * chosen by a VariableRef. valueOf looks the variable up in the snapshot for the tree's instance.
 * It rewrites Date values, and strings that parse as long ISO dates, into short date-time text,
 * and it stringifies every other value. requiredProcessVar names the same scoped id, so callers
 * can load that variable before valueOf runs. config and getConfig round-trip the reference as
 * JSON under the var_json property.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.Formats;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.config.GeneralConfiguration;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

@TypeId("gNWTXoRX-process_ins_jbpm_var_value")
@DisplayText(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsJbpmVarValue.Name")
@Description(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsJbpmVarValue.Description")
public class ProcessInsJbpmVarValue extends ProcessInsListProperty {

	/**
	 * Set by the four-argument constructor, the setter, of or config; while it is null the label
	 * and cell are empty and no variable is requested.
	 */
	private VariableRef variableRef;

	public ProcessInsJbpmVarValue() {
	}

	public ProcessInsJbpmVarValue(String name, String customLabel, int order, VariableRef variableRef) {
		super(name, customLabel, order);
		this.variableRef = variableRef;
	}

	public VariableRef variableRef() {
		return this.variableRef;
	}

	public void setVariableRef(VariableRef variableRef) {
		this.variableRef = variableRef;
	}

	@Override
	public String defaultLabel() {
		return this.variableRef == null ? "" : this.variableRef.scopedId();
	}

	@Override
	public String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot) {
		if (this.variableRef == null)
			return "";
		final ProcessInstanceRef pi = ProcessInstanceRef.of(piTree.of());
		// The key is built from the same scoped id that requiredProcessVar reports, which keeps
		// the variable that is loaded and the variable that is looked up the same.
		final VariableInstanceRef varIns = VariableInstanceRef.ofCommon(this.variableRef.scopedId(), pi, this.variableRef.scopedId());
		// A variable missing from the snapshot becomes null and goes to Strings.toString with an
		// empty default.
		Object value = snapshot.getVarValue(varIns).orElse(null);

		final ZoneId zoneId = (ZoneId) scope.request().getClient().meta().get("time_zone").orElse(ZoneId.systemDefault());
		if (value instanceof Date) {
			// Dates are shifted into the client zone, or the server default zone, before
			// formatting.
			value = Formats.DateTime.toShortDateTime(LocalDateTime.ofInstant(((Date) value).toInstant(), zoneId));

		} else if (value instanceof String) {
			try {
				// Parsed strings are formatted as local times without any zone shift; because
				// Throwable is caught, any parse failure leaves the original string untouched.
				final LocalDateTime tryParse = Dates.parseLongIsoAsLocal(value.toString());
				value = Formats.DateTime.toShortDateTime(tryParse);
			} catch (Throwable e) {
				// ignore, no date
			}
		}

		return Strings.toString(value, "");
	}

	@Override
	public String[] requiredMeta() {
		return Strings.EmptyStringArray;
	}

	@Override
	public String[] requiredProcessVar() {
		return this.variableRef == null ? Strings.EmptyStringArray : new String[] { this.variableRef.scopedId() };
	}

	/**
	 * Uses the no-argument constructor, so only the variable reference is set here.
	 */
	public static ProcessInsJbpmVarValue of(VariableRef variableRef) {
		ProcessInsJbpmVarValue prop = new ProcessInsJbpmVarValue();
		prop.setVariableRef(variableRef);
		return prop;
	}
	
	@Override
	public void config(GeneralConfiguration config) {
		super.config(config);
		
		// An absent or empty var_json clears the reference instead of keeping a previous one.
		final String var = config.properties().getStr("var_json").orElse(null);
		VariableRef ref = null;
		if(!Strings.isNullOrEmpty(var)) {
			final Ref generalRef = Refs.fromJson(var);
			ref = VariableRef.of(generalRef);
		}
		this.setVariableRef(ref);
		
	}
	
	@Override
	public GeneralConfiguration getConfig() {
		final GeneralConfiguration config = super.getConfig();
		// Stores null when no variable is set, so a later config call reading this back clears the
		// reference.
		config.properties().set("var_json", this.variableRef == null ? null : Refs.toJson(this.variableRef));
		return config;
	}
}
