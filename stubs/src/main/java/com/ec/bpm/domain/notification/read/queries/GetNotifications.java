// Stand-in for the EC BPM platform: query for all notifications stored, oldest first.
package com.ec.bpm.domain.notification.read.queries;

import com.ec.bpm.domain.notification.read.NotificationInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class GetNotifications extends ObjQuery<NotificationInfo> {
}
