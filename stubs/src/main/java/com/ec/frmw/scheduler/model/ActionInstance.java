// Stand-in for the EC BPM platform: one business action of a schedule, with its arguments.
package com.ec.frmw.scheduler.model;

import java.util.Map;

public class ActionInstance {
  private final String businessActionNo;
  private final String businessActionName;
  private final String jbpmProcessName;
  private final Map<String, String> arguments;

  public ActionInstance(String businessActionNo, String businessActionName, String jbpmProcessName, Map<String, String> arguments) {
    this.businessActionNo = businessActionNo;
    this.businessActionName = businessActionName;
    this.jbpmProcessName = jbpmProcessName;
    this.arguments = arguments;
  }

  public String getBusinessActionNo() { return businessActionNo; }
  public String getBusinessActionName() { return businessActionName; }
  public String getJbpmProcessName() { return jbpmProcessName; }

  @Override
  public String toString() { return businessActionName + "#" + businessActionNo + (jbpmProcessName == null ? "" : " (" + jbpmProcessName + ")") + " " + arguments; }
}
