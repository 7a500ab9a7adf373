// Stand-in for the EC BPM platform: the EC application as a client: runs user events, knows users, roles and the user's time zone.
package com.ec.bpm.ec.infrastructure.services;

import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.UserEventResponse;

import java.time.ZoneId;
import java.util.Collection;
import java.util.Map;

public interface IECClient {
  UserEventResponse handleEvent(UserEvent event);

  ZoneId getUserTimeZone();

  Map<String, String> getUserNamesDisplayable(Collection<String> userIds);

  Map<String, String> getRoleNamesDisplayable(Collection<String> roleIds);
}
