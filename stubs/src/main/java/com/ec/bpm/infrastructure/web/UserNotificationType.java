// Stand-in for the EC BPM platform: kinds of user notifications.
package com.ec.bpm.infrastructure.web;

public enum UserNotificationType { Information, Warning, Error }
