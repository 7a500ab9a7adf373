package com.ec.bpm.ext.ec.web.energyx.process_monitor;

import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;

import java.util.List;

/** Turns a snapshot of process instances into the rows a monitor shows. */
public interface IAggregator<T> {

	List<T> aggregate(ProcessInstanceSnapshot snapshot);
}
