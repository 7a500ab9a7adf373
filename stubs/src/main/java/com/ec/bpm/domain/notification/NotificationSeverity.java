// Stand-in for the EC BPM platform: severities of a notification.
package com.ec.bpm.domain.notification;

public enum NotificationSeverity {
  Low, Medium, High, Critical
}
