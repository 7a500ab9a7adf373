package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg;

import com.ec.bpm.util.ui.annotations.DisplayText;

/** What a monitor row shows when the latest process instance of a daytime point lacks a monitored node. */
public enum MissingNodeInstanceMergePolicy {
	/** Only the latest process instance of the daytime point is shown. */
	@DisplayText(baseName = "Labels", key = "ProcessMonitor.MissingNodeInstanceMergePolicy.NoMerge")
	NoMerge,
	/** Missing nodes are filled from older process instances of the same daytime point. */
	@DisplayText(baseName = "Labels", key = "ProcessMonitor.MissingNodeInstanceMergePolicy.MergeFromSecondaryCandidate")
	MergeFromSecondaryCandidate
}
