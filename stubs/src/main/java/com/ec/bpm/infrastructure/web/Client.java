// Stand-in for the EC BPM platform: the web client a request comes from (name such as "ec", meta such as time_zone).
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.util.PropertyAccessor;

public class Client {
  private final String name;
  private final PropertyAccessor meta;

  public Client(String name, PropertyAccessor meta) {
    this.name = name;
    this.meta = meta == null ? PropertyAccessor.empty() : meta;
  }

  public String name() { return name; }
  public PropertyAccessor meta() { return meta; }

  @Override public String toString() { return name + meta; }
}
