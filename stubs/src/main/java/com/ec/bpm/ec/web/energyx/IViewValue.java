// Stand-in for the EC BPM platform: a value a screen feeds to a screenlet's request or to a popup.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.Request;

import java.util.function.BiFunction;

public interface IViewValue {
  /** How a popup dependency names this value: 'text' a constant, $col the origin row's column, screenlet.col, @arg a screen argument. */
  String getIndicator();

  /** The value in an open screen; selected(screenlet, column) reads the selected row (or field) of a screenlet. */
  Object valueIn(Request screen, BiFunction<String, String, Object> selected);
}
