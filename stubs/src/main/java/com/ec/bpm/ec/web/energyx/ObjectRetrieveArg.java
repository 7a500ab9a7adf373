// Stand-in for the EC BPM platform: the value of a column in the selected row (or a field) of another screenlet.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.Request;

import java.util.function.BiFunction;

public class ObjectRetrieveArg implements IViewValue {
  private final String screenlet;
  private final String column;

  public ObjectRetrieveArg(String screenlet, String column) {
    this.screenlet = screenlet;
    this.column = column;
  }


  @Override public String getIndicator() { return screenlet + "." + column; }

  @Override public Object valueIn(Request screen, BiFunction<String, String, Object> selected) {
    return selected.apply(screenlet, column);
  }

  @Override public String toString() { return getIndicator(); }
}
