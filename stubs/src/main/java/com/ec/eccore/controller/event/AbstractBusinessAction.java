// Stand-in for the EC BPM platform: base business action holding its user event and its <action> configuration.
package com.ec.eccore.controller.event;

import com.ec.eccore.controller.ejb.UnableToMakeBusinessAction;

import org.apache.log4j.Logger;
import org.dom4j.Element;

public abstract class AbstractBusinessAction implements BusinessAction {
  protected final Logger log = Logger.getLogger(getClass());
  protected UserEvent userEvent;
  protected BusinessActionConfig config;

  public void setScreenArgXML(Element actionXml) {
    config = new BusinessActionConfig(actionXml, null);
  }

  @Override
  public void init(UserEvent userEvent) throws UnableToMakeBusinessAction {
    this.userEvent = userEvent;
    if (config == null && userEvent != null && userEvent.getAction() != null) {
      config = userEvent.getAction().configOf(getClass().getName());
    }
  }
}
