// Stand-in for the EC BPM platform: a deployed process definition with its BPMN source.
package com.ec.bpm.domain.jbpm.read;

import com.ec.bpm.domain.jbpm.JbpmProcessId;

public class JbpmProcessInfo {
  private final String source;

  public JbpmProcessInfo(JbpmProcessId of, String source) {
    this.source = source;
  }

  /** The source is held in memory here, so there is nothing left to load. */
  public JbpmProcessInfo load() { return this; }

  public String source() { return source; }
}
