// Stand-in for the EC BPM platform: the EC view/user events a request came with (kept among its parameters).
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.Request;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.ViewEvent;

public final class EcRequests {
  public static final String EcViewEvent = "ec:view_event";
  public static final String EcUserEvent = "ec:user_event";

  private EcRequests() {}

  public static ViewEvent getEcViewEvent(Request request) { return (ViewEvent) request.getParameters().get(EcViewEvent).orElse(null); }

  public static void setEcViewEvent(Request request, ViewEvent event) { set(request, EcViewEvent, event); }

  public static UserEvent getEcUserEvent(Request request) { return (UserEvent) request.getParameters().get(EcUserEvent).orElse(null); }

  public static void setEcUserEvent(Request request, UserEvent event) { set(request, EcUserEvent, event); }

  private static void set(Request request, String name, Object event) {
    if (event == null) request.getParameters().remove(name);
    else request.getParameters().set(name, event);
  }
}
