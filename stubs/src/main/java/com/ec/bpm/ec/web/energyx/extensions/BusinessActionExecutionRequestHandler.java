// Stand-in for the EC BPM platform: ViewScope extension running a requested business action through IECClient, answering a user notification.
package com.ec.bpm.ec.web.energyx.extensions;

import com.ec.bpm.ec.infrastructure.services.IECClient;
import com.ec.bpm.ec.util.actionxml.ActionBuilder;
import com.ec.bpm.ec.util.actionxml.UserEventBuilder;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.sandbox.IScopeExtension;
import com.ec.bpm.infrastructure.web.UserNotificationType;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.events.UserNotificationAvailable;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.UserEventResponse;
import com.ec.eccore.util.session.ECSessionContext;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class BusinessActionExecutionRequestHandler implements IScopeExtension<ViewScope> {
  private static final Logger log = Logger.getLogger(BusinessActionExecutionRequestHandler.class);
  private final ViewScope scope;

  public BusinessActionExecutionRequestHandler(ViewScope scope) { this.scope = scope; }

  /** Runs the business action (named by its class) with the attributes as arguments; status 0/1/2 = information/warning/error. */
  @Accepts(BusinessActionExecutionRequested.class)
  public List<Event> accept(BusinessActionExecutionRequested request) {
    String name = request.businessActionName();
    UserNotificationType type;
    String text;
    try {
      Class<?> action = Class.forName(name);
      UserEvent event = new UserEventBuilder().action(new ActionBuilder().actionClass(action).arguments(request.attributes()).build())
          .userPrincipal(ECSessionContext.getCurrentPrincipal()).parameters(request.attributes()).getUserEvent();
      UserEventResponse response = scope.services().require(IECClient.class).handleEvent(event);
      type = switch (response.getStatusCode()) { case 0 -> UserNotificationType.Information; case 1 -> UserNotificationType.Warning; default -> UserNotificationType.Error; };
      text = response.getText() == null || response.getText().isEmpty() ? "Business action " + name + " executed" : response.getText();
    } catch (ClassNotFoundException e) {
      type = UserNotificationType.Error;
      text = "Unknown business action '" + name + "'";
    } catch (RuntimeException e) {
      log.warn("Business action " + name + " failed", e);
      type = UserNotificationType.Error;
      text = "Business action " + name + " failed: " + e.getMessage();
    }
    return Collections.singletonList(new UserNotificationAvailable(request.source(), type, text));
  }

  @Override
  public void close() {}
}
