// Stand-in for the EC BPM platform: one <object> of an EC document with its <property name datavalue> values.
package com.ec.bpm.util.ui.energyx.dom;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataItem {
  private final String className;
  private final String status;
  private final Map<String, AttributeValue> values = new LinkedHashMap<>();

  public DataItem(String className, String status) {
    this.className = className;
    this.status = status;
  }

  public String className() { return className; }
  public String status() { return status; }

  public void add(String name, String value) { values.put(name, new AttributeValue(name, value)); }

  /** The property's value, null when the object has no such property. */
  public AttributeValue getAttributeValue(String name) { return values.get(name); }

  public Map<String, Object> toMap() {
    Map<String, Object> map = new LinkedHashMap<>();
    values.forEach((k, v) -> map.put(k, v.getValue()));
    return map;
  }

  @Override public String toString() { return className + values.values(); }
}
