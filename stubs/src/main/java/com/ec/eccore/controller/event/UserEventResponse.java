// Stand-in for the EC BPM platform: a business action's answer: status (0 ok, 1 warning, 2 error), text, attributes.
package com.ec.eccore.controller.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UserEventResponse {
  private int statusCode;
  private String text = "";
  private final Map<String, Object> attributes = new LinkedHashMap<>();

  public int getStatusCode() { return statusCode; }
  public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public void appendText(String more) { text = (text == null ? "" : text) + more; }
  public Set<String> getAttributeNames() { return attributes.keySet(); }
  public Object getAttribute(String name) { return attributes.get(name); }
  public void setAttribute(String name, Object value) { attributes.put(name, value); }

  @Override
  public String toString() { return "status=" + statusCode + " text=" + text + " attributes=" + attributes; }
}
