/*
 * Holds one monitored node's settings: a definition Path, a template, an integer order and a
 * property set. The path is fixed at construction, the template and order have setters, and
 * callers edit the property set directly through getAdditionalConfig. equals, hashCode and
 * toString use the template only through its of() value and the properties through toMap(). As a
 * result, two configs holding different ProcessTemplateInfo objects for the same template compare
 * equal.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor;

import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Objects;

/**
 * A node monitored by a monitor: the definition path of the node (from the root process down to the node),
 * the process template it belongs to, its column order and additional configuration (e.g. display_text).
 */
public class NodeConfig {

	private final Path nodeDefPath;
	private ProcessTemplateInfo processTemplate;
	private final PropertyAccessor additionalConfig = PropertyAccessor.empty();
	private int order;

	/**
	 * Leaves the template null and the order at 0.
	 */
	public NodeConfig(Path nodeDefPath) {
		this.nodeDefPath = nodeDefPath;
	}

	public NodeConfig(Path nodeDefPath, ProcessTemplateInfo processTemplate, PropertyAccessor additionalConfig, int order) {
		this.nodeDefPath = nodeDefPath;
		this.processTemplate = processTemplate;
		this.order = order;
		// Puts the argument's entries into this object's own accessor instead of keeping the
		// argument; null leaves the accessor empty.
		if (additionalConfig != null) {
			this.additionalConfig.setAll(additionalConfig);
		}
	}

	public Path getNodeDefPath() {
		return nodeDefPath;
	}

	public ProcessTemplateInfo getProcessTemplate() {
		return processTemplate;
	}

	public void setProcessTemplate(ProcessTemplateInfo processTemplate) {
		this.processTemplate = processTemplate;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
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
		NodeConfig that = (NodeConfig) o;
		// Two null templates compare equal, since both sides map to null before Objects.equals.
		return order == that.order && Objects.equals(nodeDefPath, that.nodeDefPath)
				&& Objects.equals(processTemplate == null ? null : processTemplate.of(), that.processTemplate == null ? null : that.processTemplate.of())
				&& Objects.equals(additionalConfig.toMap(), that.additionalConfig.toMap());
	}

	@Override
	public int hashCode() {
		// Uses the same four values as equals, so equal configs hash alike. Changing the order or
		// the properties after adding a config to a hash-based collection changes its hash code.
		return Objects.hash(nodeDefPath, processTemplate == null ? null : processTemplate.of(), order, additionalConfig.toMap());
	}

	@Override
	public String toString() {
		return "NodeConfig{nodeDefPath=" + nodeDefPath + ", processTemplate=" + (processTemplate == null ? null : processTemplate.of())
				+ ", order=" + order + ", additionalConfig=" + additionalConfig.toMap() + "}";
	}
}
