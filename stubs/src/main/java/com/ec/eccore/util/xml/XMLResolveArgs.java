// Stand-in for the EC BPM platform: resolves an <arg name value|property|parameter/> against a data object and the event's parameters.
package com.ec.eccore.util.xml;

import com.ec.eccore.controller.event.UserEvent;

import org.dom4j.Element;

public class XMLResolveArgs {
  public Object resolveArgumentValue(Element arg, UserEvent event) {
    return resolveArgumentValue(arg, event, null);
  }

  /** A value attribute is literal; else the object's property (named by property= or the arg's name), else the event parameter. */
  public Object resolveArgumentValue(Element arg, UserEvent event, Element object) {
    if (arg.attribute("value") != null) return arg.attributeValue("value");
    String key = arg.attributeValue("property", arg.attributeValue("parameter", arg.attributeValue("name")));
    if (object != null) {
      for (Object o : object.elements("property")) {
        Element p = (Element) o;
        if (key.equals(p.attributeValue("name"))) return p.attributeValue("datavalue");
      }
    }
    return event == null ? null : event.getParameter(key);
  }
}
