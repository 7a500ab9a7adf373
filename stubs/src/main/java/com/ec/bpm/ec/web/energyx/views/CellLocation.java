// Stand-in for the EC BPM platform: a column of the row (or form) a popup is opened from.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.IViewValue;
import com.ec.bpm.infrastructure.web.Request;

import java.util.function.BiFunction;

public class CellLocation implements IViewValue {
  private final String column;

  private CellLocation(String column) { this.column = column; }

  public static CellLocation onSelectedRow(String column) { return new CellLocation(column); }


  @Override public String getIndicator() { return "$" + column; }

  /** selected(null, column) reads the origin row. */
  @Override public Object valueIn(Request screen, BiFunction<String, String, Object> selected) {
    return selected.apply(null, column);
  }

  @Override public String toString() { return getIndicator(); }
}
