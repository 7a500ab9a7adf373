// Stand-in for the EC BPM platform: a column of numbers.
package com.ec.bpm.util.ui.energyx.components;

public class NumberColumn extends TableColumn {
  public NumberColumn(String name, String label) {
    super(name, label);
    meta().setDataType("NUMBER");
  }

  public TableCell createCell(Number value) { return createCell(value == null ? "" : value.toString()); }
}
