/*
 * Holds one monitored process template and a property set that callers edit through
 * getAdditionalConfig. equals and hashCode use the template's of() value rather than the
 * ProcessTemplateInfo object, plus the properties' toMap(). So two configs for the same template
 * with equal properties match, and a null template matches only a null one.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor;

import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Objects;

/** A process template monitored by a monitor, with additional configuration. */
public class ProcessConfig {

	private ProcessTemplateInfo processTemplate;
	private final PropertyAccessor additionalConfig = PropertyAccessor.empty();

	public ProcessConfig(ProcessTemplateInfo processTemplate) {
		this.processTemplate = processTemplate;
	}

	public ProcessTemplateInfo getProcessTemplate() {
		return processTemplate;
	}

	public PropertyAccessor getAdditionalConfig() {
		return additionalConfig;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ProcessConfig that = (ProcessConfig) o;
		return Objects.equals(processTemplate == null ? null : processTemplate.of(), that.processTemplate == null ? null : that.processTemplate.of())
				&& Objects.equals(additionalConfig.toMap(), that.additionalConfig.toMap());
	}

	@Override
	public int hashCode() {
		// Mirrors equals, so editing the additional config after inserting this object into a
		// hash-based collection changes its hash code.
		return Objects.hash(processTemplate == null ? null : processTemplate.of(), additionalConfig.toMap());
	}

	@Override
	public String toString() {
		return "ProcessConfig{processTemplate=" + (processTemplate == null ? null : processTemplate.of())
				+ ", additionalConfig=" + additionalConfig.toMap() + "}";
	}
}
