// Stand-in for the EC BPM platform: the EcbpmSupport given for a process action or business action run.
package com.ec.bpm.api.process.impl;

import com.ec.bpm.api.process.EcbpmSupport;
import com.ec.bpm.api.process.EcbpmSupportContext;

public class DefaultEcbpmSupport extends EcbpmSupport {
  private final EcbpmSupportContext context;

  public DefaultEcbpmSupport(EcbpmSupportContext context) { this.context = context; }

  public EcbpmSupportContext context() { return context; }
}
