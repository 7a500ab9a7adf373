// Stand-in for the EC BPM platform: kind of event sent into process instances.
package com.ec.bpm.domain.process.model;

public enum ProcessEventType { Signal, Message }
