// Stand-in for the EC BPM platform: a stored notification.
package com.ec.bpm.domain.notification.read;

import com.ec.bpm.domain.notification.NotificationRef;
import com.ec.bpm.domain.notification.commands.AddNotification;
import com.ec.bpm.util.Obj;

public class NotificationInfo extends Obj<NotificationRef> {
  private final AddNotification data;

  public NotificationInfo(NotificationRef of, AddNotification data) {
    super(of);
    this.data = data;
  }

  @Override public String toString() { return of().id().get(0) + ": " + data; }
}
