// Stand-in for the EC BPM platform: an EC user event: action, user, request parameters and the screen's data document.
package com.ec.eccore.controller.event;

import com.ec.eccore.controller.model.Action;

import java.security.Principal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;

public class UserEvent {
  private final Principal userPrincipal;
  private final Action action;
  private final Map<String, Object> parameters;
  private final Document document;

  public UserEvent(Principal userPrincipal, Action action, Map<String, ?> parameters, Document document) {
    this.userPrincipal = userPrincipal;
    this.action = action;
    this.parameters = parameters == null ? new LinkedHashMap<>() : new LinkedHashMap<>(parameters);
    this.document = document;
  }

  public Principal getUserPrincipal() { return userPrincipal; }
  public Action getAction() { return action; }
  public Document getDocument() { return document; }

  public String getParameter(String name) {
    Object v = parameters.get(name);
    return v == null ? null : v.toString();
  }
}
