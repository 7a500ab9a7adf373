// Stand-in for the EC BPM platform: command adding a notification about a process/node instance.
package com.ec.bpm.domain.notification.commands;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.notification.NotificationRef;
import com.ec.bpm.domain.notification.NotificationSeverity;
import com.ec.bpm.domain.notification.NotificationType;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.identity.GroupPrincipal;
import com.ec.bpm.infrastructure.identity.UserPrincipal;

public class AddNotification extends DomainCommand<NotificationRef> {
  private final String name;
  private final Ref processInstance;
  private final Ref nodeInstance;
  private final NotificationType type;
  private final NotificationSeverity severity;
  private final String description;
  private final UserPrincipal responsibleUser;
  private final GroupPrincipal responsibleGroup;

  public AddNotification(NotificationRef ref, String name, String processId, Ref processInstance, Ref nodeInstance,
      NotificationType type, NotificationSeverity severity, String description, UserPrincipal responsibleUser,
      GroupPrincipal responsibleGroup, String link) {
    super(ref);
    this.name = name;
    this.processInstance = processInstance;
    this.nodeInstance = nodeInstance;
    this.type = type;
    this.severity = severity;
    this.description = description;
    this.responsibleUser = responsibleUser;
    this.responsibleGroup = responsibleGroup;
  }

  @Override public String toString() {
    return type + "/" + severity + " '" + name + "': " + description + " (process instance " + processInstance
        + ", node instance " + nodeInstance + ", user " + responsibleUser + ", group " + responsibleGroup + ")";
  }
}
