// Stand-in for the EC BPM platform: builds an EC Action (<action class=..><arg name value/></action>) for one business action class.
package com.ec.bpm.ec.util.actionxml;

import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.Pair;
import com.ec.eccore.controller.event.BusinessActionConfig;
import com.ec.eccore.controller.model.Action;

import java.util.Collections;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ActionBuilder {
  private Class<?> actionClass;
  private PropertyAccessor arguments = PropertyAccessor.empty();

  public ActionBuilder actionClass(Class<?> actionClass) {
    this.actionClass = actionClass;
    return this;
  }

  public ActionBuilder arguments(PropertyAccessor arguments) {
    this.arguments = arguments;
    return this;
  }

  public Action build() {
    Element xml = DocumentHelper.createElement("action").addAttribute("class", actionClass.getName());
    for (Pair<String, Object> p : arguments) {
      xml.addElement("arg").addAttribute("name", p.first()).addAttribute("value", p.second() == null ? "" : p.second().toString());
    }
    return new Action(Collections.singletonList(new BusinessActionConfig(xml, arguments)));
  }
}
