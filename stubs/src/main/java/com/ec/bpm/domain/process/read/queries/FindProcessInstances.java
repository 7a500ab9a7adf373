// Stand-in for the EC BPM platform: query for the process instances of some processes (all if none) by start time range, variable filters and states.
package com.ec.bpm.domain.process.read.queries;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.infrastructure.domain.DomainQuery;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.model.IFilter;
import com.ec.bpm.util.model.Range;
import java.util.Date;
import java.util.Map;

public class FindProcessInstances extends DomainQuery<RefCollection<ProcessInstanceRef>> {
  private final RefCollection<ProcessRef> processes;
  private final Range<Date> startTimeRange;
  private final Map<String, IFilter> variableFilters;
  private final ProcessInstanceState[] states;

  public FindProcessInstances(ProcessRef process, Range<Date> startTimeRange, Map<String, IFilter> variableFilters, ProcessInstanceState[] states) {
    this(process == null ? new RefCollection<>() : RefCollection.of(process), startTimeRange, variableFilters, states);
  }

  public FindProcessInstances(RefCollection<ProcessRef> processes, Range<Date> startTimeRange, Map<String, IFilter> variableFilters,
      ProcessInstanceState[] states) {
    this.processes = processes;
    this.startTimeRange = startTimeRange;
    this.variableFilters = variableFilters == null ? Map.of() : variableFilters;
    this.states = states == null ? ProcessInstanceState.values() : states;
  }

  public RefCollection<ProcessRef> processes() { return processes; }
  public Range<Date> startTimeRange() { return startTimeRange; }
  public Map<String, IFilter> variableFilters() { return variableFilters; }
  public ProcessInstanceState[] states() { return states; }
}
