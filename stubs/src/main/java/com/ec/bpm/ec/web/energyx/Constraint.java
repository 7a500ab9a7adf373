// Stand-in for the EC BPM platform: a constant view value.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.Request;

import java.util.function.BiFunction;

public class Constraint implements IViewValue {
  private final String value;

  public Constraint(String value) { this.value = value; }


  @Override public String getIndicator() { return "'" + value + "'"; }

  @Override public Object valueIn(Request screen, BiFunction<String, String, Object> selected) { return value; }

  @Override public String toString() { return getIndicator(); }
}
