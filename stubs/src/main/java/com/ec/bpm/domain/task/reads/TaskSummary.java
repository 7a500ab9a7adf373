// Stand-in for the EC BPM platform: the to-do list view of a user task.
package com.ec.bpm.domain.task.reads;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.task.OperationConfig;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Date;
import java.util.List;

public class TaskSummary extends Obj<Ref> {
  private final Ref correlation;
  private final String subject;
  private final String description;
  private final int status;
  private final Date createdAt;
  private final Date expirationTime;
  private final String assignee;
  private final List<String> preAssignedUsers;
  private final List<String> preAssignedGroups;
  private final PropertyAccessor processConstants;
  private final String[] flows;
  private final OperationConfig[] actions;
  private final String[] outputVariables;

  public TaskSummary(Ref of, Ref correlation, String subject, String description, int status, Date createdAt,
      Date expirationTime, String assignee, List<String> preAssignedUsers, List<String> preAssignedGroups,
      PropertyAccessor processConstants, String[] flows, OperationConfig[] actions, String[] outputVariables) {
    super(of);
    this.correlation = correlation;
    this.subject = subject;
    this.description = description;
    this.status = status;
    this.createdAt = createdAt;
    this.expirationTime = expirationTime;
    this.assignee = assignee;
    this.preAssignedUsers = preAssignedUsers;
    this.preAssignedGroups = preAssignedGroups;
    this.processConstants = processConstants;
    this.flows = flows;
    this.actions = actions;
    this.outputVariables = outputVariables;
  }

  /** The process instance the task belongs to. */
  public Ref correlation() { return correlation; }
  public String subject() { return subject; }
  public String description() { return description; }
  public int status() { return status; }
  public Date createdAt() { return createdAt; }
  public Date expirationTime() { return expirationTime; }
  public String assignee() { return assignee; }
  public List<String> preAssignedUsers() { return preAssignedUsers; }
  public List<String> preAssignedGroups() { return preAssignedGroups; }
  public <T> PropertyAccessor processConstants() { return processConstants; }
  /** Names of the flows (see States) allowed in the current status. */
  public String[] flows() { return flows; }
  public OperationConfig[] actions() { return actions; }
  public String[] outputVariables() { return outputVariables; }
}
