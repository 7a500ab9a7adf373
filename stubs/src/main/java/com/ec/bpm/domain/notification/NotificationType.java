// Stand-in for the EC BPM platform: kinds of notification.
package com.ec.bpm.domain.notification;

public enum NotificationType {
  Info, Warning, Error, Task
}
