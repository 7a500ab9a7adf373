// Stand-in for the EC BPM platform: base EC screen model, initialised from a view event that carries the model's <arg> configuration.
package com.ec.eccore.model;

import com.ec.eccore.controller.event.ViewEvent;

import org.dom4j.Element;

public abstract class AbstractWebModel {
  private Element configuration;

  public void init(ViewEvent viewEvent) throws WebModelInitException {
    this.configuration = viewEvent == null ? null : viewEvent.getModelConfig();
  }

  public Element getConfiguration() { return configuration; }
}
