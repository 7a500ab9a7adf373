// Stand-in for the EC BPM platform: business action base giving its config args and user, running _execute on the connection.
package com.ec.bpm.ec.util;

import com.ec.bpm.util.PropertyAccessor;
import com.ec.eccore.controller.event.AbstractBusinessAction;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.UserEventResponse;

import java.sql.Connection;

public abstract class BusinessActionBase extends AbstractBusinessAction {
  public PropertyAccessor getConfigArg() {
    return config == null ? PropertyAccessor.empty() : config.getArguments();
  }

  public UserEvent getUserEvent() { return userEvent; }

  public String getUser() {
    return userEvent == null || userEvent.getUserPrincipal() == null ? null : userEvent.getUserPrincipal().getName();
  }

  /** EC keeps no separate display name for users here: the login name is shown. */
  public String getFullUserName() { return getUser(); }

  protected abstract UserEventResponse _execute(Connection connection);

  @Override
  public Object execute(Connection conn) {
    return _execute(conn);
  }
}
