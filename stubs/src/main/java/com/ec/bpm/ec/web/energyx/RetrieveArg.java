// Stand-in for the EC BPM platform: an argument of the screen's own request (URL argument).
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.Request;

import java.util.function.BiFunction;

public class RetrieveArg implements IViewValue {
  private final String name;

  public RetrieveArg(String name) { this.name = name; }


  @Override public String getIndicator() { return "@" + name; }

  @Override public Object valueIn(Request screen, BiFunction<String, String, Object> selected) {
    return screen == null ? null : screen.getParameters().get(name).orElse(null);
  }

  @Override public String toString() { return getIndicator(); }
}
