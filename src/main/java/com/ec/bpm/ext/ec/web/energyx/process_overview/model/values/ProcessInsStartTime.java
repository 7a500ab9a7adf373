/*
 * Supplies the start-time column. valueOf takes the root process's start time from the tree and
 * formats it in the requesting client's time zone. It needs no metadata or process variables.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.ResourceBundle;

@TypeId("Ezp1143t-process_ins_start_time")
@DisplayText(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsStartTime.Name")
@Description(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsStartTime.Description")
public class ProcessInsStartTime extends ProcessInsListProperty {

	public ProcessInsStartTime() {
	}

	public ProcessInsStartTime(String name, String customLabel, int order) {
		super(name, customLabel, order);
	}

	@Override
	public String defaultLabel() {
		return ResourceBundle.getBundle("Labels").getString("ProcessOverview.ListProperty.ProcessInsStartTime.DefaultLabel");
	}

	@Override
	public String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot) {
		// The client's "time_zone" meta entry must hold a ZoneId because of the cast. When the
		// entry is absent, the JVM's default zone is used.
		final ZoneId zoneId = (ZoneId) scope.request().getClient().meta().get("time_zone").orElse(ZoneId.systemDefault());
		// Reads the start time of the tree's root node, not of piTree.of(). A null time leaves the
		// cell null.
		final Date time = piTree.startTimeOf(piTree.root());
		if (time != null) {
			// The pattern shows month-day and time without a year. For example, an instant at
			// 07:30 UTC seen from a client whose zone is UTC+02:00 shows 09:30 after the month-day
			// part.
			return DateTimeFormatter.ofPattern("MM-dd HH:mm").format(LocalDateTime.ofInstant(time.toInstant(), zoneId));
		}
		return null;
	}

	@Override
	public String[] requiredMeta() {
		return Strings.EmptyStringArray;
	}

	@Override
	public String[] requiredProcessVar() {
		return Strings.EmptyStringArray;
	}
}
