// Stand-in for the EC BPM platform: state of a process instance (ordinals as the jBPM state codes).
package com.ec.bpm.domain.process.model.process;

public enum ProcessInstanceState { Pending, Active, Completed, Aborted, Suspended }
