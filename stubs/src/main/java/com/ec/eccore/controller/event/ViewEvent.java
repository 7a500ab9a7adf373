// Stand-in for the EC BPM platform: a user event that asks a screen model for its view, with the model's <arg> configuration.
package com.ec.eccore.controller.event;

import java.security.Principal;
import java.util.Map;

import org.dom4j.Element;

public class ViewEvent extends UserEvent {
  private final Element modelConfig;

  public ViewEvent(Principal userPrincipal, Map<String, ?> parameters, Element modelConfig) {
    super(userPrincipal, null, parameters, null);
    this.modelConfig = modelConfig;
  }

  public Element getModelConfig() { return modelConfig; }
}
