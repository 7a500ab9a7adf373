/*
 * An immutable value holding one cell's process and node instance refs, a name, a text and a theme
 * key, all as public final fields. equals and hashCode compare all five fields through the
 * null-tolerant Objects methods, so two cells match only when every field matches, nulls included.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg;

import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;

import java.util.Objects;

/** One cell of a monitor row: the node instance found for a monitored node, its text and its viewer tag. */
public class Col {

	public final ProcessInstanceRef process;
	public final NodeInstanceRef nodeInstance;
	public final String name;
	public final String text;
	public final String themeKey;

	/**
	 * No argument is checked, so any of the five fields may be null.
	 */
	public Col(ProcessInstanceRef process, NodeInstanceRef nodeInstance, String name, String text, String themeKey) {
		this.process = process;
		this.nodeInstance = nodeInstance;
		this.name = name;
		this.text = text;
		this.themeKey = themeKey;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Col col = (Col) o;
		return Objects.equals(process, col.process) && Objects.equals(nodeInstance, col.nodeInstance)
			&& Objects.equals(name, col.name) && Objects.equals(text, col.text) && Objects.equals(themeKey, col.themeKey);
	}

	@Override
	public int hashCode() {
		return Objects.hash(process, nodeInstance, name, text, themeKey);
	}

	@Override
	public String toString() {
		return "Col{process=" + process + ", nodeInstance=" + nodeInstance + ", name='" + name + "', text='" + text
			+ "', themeKey='" + themeKey + "'}";
	}
}
