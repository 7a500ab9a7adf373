// Stand-in for the EC BPM platform: reference of a notification (numeric id; empty = not yet stored).
package com.ec.bpm.domain.notification;

import com.ec.bpm.Ref;

public class NotificationRef extends Ref {
  public static final String TypeId = "4c7b2e90";

  private NotificationRef(Long id) { super(TypeId, new Object[] {id}, null); }

  public static NotificationRef empty() { return new NotificationRef(null); }

  public static NotificationRef of(long id) { return new NotificationRef(id); }

  public boolean isEmpty() { return id().get(0) == null; }
}
