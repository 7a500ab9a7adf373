// Stand-in for the EC BPM platform: a column holding objects as text through a parse and a format function.
package com.ec.bpm.util.ui.energyx.components;

import java.util.function.Function;

public class ObjectColumn<T> extends TableColumn {
  private final Function<String, T> parse;
  private final Function<T, String> format;

  public ObjectColumn(String name, String label, Function<String, T> parse, Function<T, String> format) {
    super(name, label);
    this.parse = parse;
    this.format = format;
  }

  /** A null object makes an empty cell. */
  public TableCell createCell(T value) { return createCell(value == null ? "" : format.apply(value)); }

  /** An empty cell reads as null. */
  public T getValueOnRow(TableRow row) {
    String s = getStringOnRow(row);
    return s == null || s.isEmpty() ? null : parse.apply(s);
  }

  public T getValueOnRow(TableRow row, T def) {
    T v = getValueOnRow(row);
    return v == null ? def : v;
  }
}
