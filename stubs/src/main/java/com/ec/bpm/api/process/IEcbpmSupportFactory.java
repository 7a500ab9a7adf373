// Stand-in for the EC BPM platform: makes the EcbpmSupport for a calling context (a handler or business action), or null.
package com.ec.bpm.api.process;

public interface IEcbpmSupportFactory {
  EcbpmSupport create(Object context);
}
