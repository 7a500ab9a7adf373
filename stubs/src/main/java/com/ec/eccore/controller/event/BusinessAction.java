// Stand-in for the EC BPM platform: an EC business action, initialised with a user event and run on a connection.
package com.ec.eccore.controller.event;

import com.ec.eccore.controller.ejb.BusinessActionExecuteException;
import com.ec.eccore.controller.ejb.UnableToMakeBusinessAction;

import java.sql.Connection;

public interface BusinessAction {
  void init(UserEvent userEvent) throws UnableToMakeBusinessAction;

  Object execute(Connection conn) throws BusinessActionExecuteException;
}
