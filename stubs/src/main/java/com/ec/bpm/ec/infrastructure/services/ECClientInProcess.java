// Stand-in for the EC BPM platform: EC in the same process: runs a user event's business actions on a connection of the current scope.
package com.ec.bpm.ec.infrastructure.services;

import com.ec.bpm.BpmException;
import com.ec.bpm.ec.infrastructure.resources.ECConnectionProvider;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.eccore.controller.ejb.BusinessActionExecuteException;
import com.ec.eccore.controller.ejb.UnableToMakeBusinessAction;
import com.ec.eccore.controller.event.BusinessAction;
import com.ec.eccore.controller.event.BusinessActionConfig;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.UserEventResponse;

import java.sql.Connection;
import java.time.ZoneId;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.apache.log4j.Logger;

public class ECClientInProcess implements IECClient {
  private static final Logger log = Logger.getLogger(ECClientInProcess.class);
  private static final UUID MainContainerId = UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000");

  /** Runs each business action of the event's action in order; responses are merged (highest status, texts, attributes). */
  @Override
  public UserEventResponse handleEvent(UserEvent event) {
    if (event.getAction() == null) throw new BpmException("The user event has no action");
    UserEventResponse response = new UserEventResponse();
    for (BusinessActionConfig config : event.getAction().getBusinessActionClassConfigs()) {
      log.debug("Executing business action " + config.getClassName());
      Object result;
      try {
        BusinessAction action = (BusinessAction) Class.forName(config.getClassName()).getDeclaredConstructor().newInstance();
        action.init(event);
        result = withConnection(c -> {
          try {
            return action.execute(c);
          } catch (Exception e) {
            throw e instanceof RuntimeException re ? re : new BpmException(e.getMessage(), e);
          }
        });
      } catch (ReflectiveOperationException | UnableToMakeBusinessAction e) {
        result = error("Cannot make business action " + config.getClassName() + ": " + e.getMessage());
      } catch (BpmException e) {
        if (!(e.getCause() instanceof BusinessActionExecuteException)) throw e;
        result = error(e.getMessage());
      }
      merge(response, result);
    }
    return response;
  }

  private static UserEventResponse error(String text) {
    UserEventResponse r = new UserEventResponse();
    r.setStatusCode(2);
    r.setText(text);
    return r;
  }

  private static void merge(UserEventResponse into, Object result) {
    if (!(result instanceof UserEventResponse r)) {
      if (result != null) into.setAttribute("result", result);
      return;
    }
    into.setStatusCode(Math.max(into.getStatusCode(), r.getStatusCode()));
    if (r.getText() != null && !r.getText().isEmpty()) {
      into.setText(into.getText().isEmpty() ? r.getText() : into.getText() + "\n" + r.getText());
    }
    r.getAttributeNames().forEach(n -> into.setAttribute(n, r.getAttribute(n)));
  }

  /** The connection of the EC container's current scope, or one of its own when EC BPM is not bootstrapped. */
  private static <R> R withConnection(Function<Connection, R> fn) {
    List<Container> containers = ContainerManager.instance().find(MainContainerId);
    if (containers.isEmpty()) return new ECConnectionProvider().use(fn);
    return containers.get(0).sandbox().get().current().resourceProviders().useAny(Connection.class, fn);
  }

  @Override
  public ZoneId getUserTimeZone() {
    return ZoneId.systemDefault();
  }

  /** EC keeps no display names apart from the login names here: each id shows as itself. */
  @Override
  public Map<String, String> getUserNamesDisplayable(Collection<String> userIds) {
    return asDisplayed(userIds);
  }

  @Override
  public Map<String, String> getRoleNamesDisplayable(Collection<String> roleIds) {
    return asDisplayed(roleIds);
  }

  private static Map<String, String> asDisplayed(Collection<String> ids) {
    Map<String, String> names = new LinkedHashMap<>();
    ids.forEach(id -> { if (id != null) names.put(id, id); });
    return names;
  }
}
