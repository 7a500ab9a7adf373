// Stand-in for the EC BPM platform: the value of one property of an EC document object.
package com.ec.bpm.util.ui.energyx.dom;

public class AttributeValue {
  private final String name;
  private final String value;

  public AttributeValue(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public Object getValue() { return value; }
  public String getValueAsString() { return value; }

  @Override public String toString() { return name + "=" + value; }
}
