// Stand-in for the EC BPM platform: builds the UserEvent EC hands to a business action.
package com.ec.bpm.ec.util.actionxml;

import com.ec.bpm.util.PropertyAccessor;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.model.Action;

import java.security.Principal;

public class UserEventBuilder {
  private Action action;
  private Principal userPrincipal;
  private PropertyAccessor parameters;

  public UserEventBuilder action(Action action) {
    this.action = action;
    return this;
  }

  public UserEventBuilder userPrincipal(Principal userPrincipal) {
    this.userPrincipal = userPrincipal;
    return this;
  }

  public UserEventBuilder parameters(PropertyAccessor parameters) {
    this.parameters = parameters;
    return this;
  }

  public UserEvent getUserEvent() {
    return new UserEvent(userPrincipal, action, parameters == null ? null : parameters.toMap(), null);
  }
}
