// Stand-in for the EC BPM platform: one <action class=..><arg name value/></action> of an EC action, with its arguments.
package com.ec.eccore.controller.event;

import com.ec.bpm.util.PropertyAccessor;

import org.dom4j.Element;

public class BusinessActionConfig {
  private final Element screenArgXml;
  private final PropertyAccessor arguments;

  /** Arguments are taken from the given accessor (typed values) or, when null, from the XML's arg elements. */
  public BusinessActionConfig(Element screenArgXml, PropertyAccessor arguments) {
    this.screenArgXml = screenArgXml;
    if (arguments == null) {
      arguments = PropertyAccessor.empty();
      for (Object o : screenArgXml.elements("arg")) {
        Element arg = (Element) o;
        arguments.set(arg.attributeValue("name"), arg.attributeValue("value"));
      }
    }
    this.arguments = arguments;
  }

  public Element getScreenArgXml() { return screenArgXml; }
  public String getClassName() { return screenArgXml.attributeValue("class"); }
  public PropertyAccessor getArguments() { return arguments; }
}
