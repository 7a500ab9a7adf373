// Stand-in for the EC BPM platform: a table column (name, label, presentation meta) that makes and reads cells.
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.EcPresentationMeta;

public class TableColumn {
  private final String name;
  private final String label;
  private final EcPresentationMeta meta = new EcPresentationMeta();
  private int order;

  public TableColumn(String name, String label) {
    this.name = name;
    this.label = label;
    meta.setName(name).setLabel(label).setEditable(true);
  }

  public String name() { return name; }
  public EcPresentationMeta meta() { return meta; }
  public boolean isVisible() { return meta.isVisible(); }
  public boolean isEditable() { return meta.isEditable(); }
  int order() { return order; }

  public TableColumn withEditable(boolean editable) { meta.setEditable(editable); return this; }
  public TableColumn withVisible(boolean visible) { meta.setVisible(visible); return this; }
  public TableColumn withWidth(int width) { meta.setWidth(width); return this; }
  public TableColumn withMandatory(boolean mandatory) { meta.setMandatory(mandatory); return this; }
  public TableColumn withShowAsLabel(boolean showAsLabel) { meta.set("showaslabel", showAsLabel); return this; }
  /** Layout position of the column (refreshColumnOrder sorts by it). */
  public TableColumn withColumn(int column) { this.order = column; return this; }
  /** Adds the attributes of the meta (e.g. popup settings) to the column's meta. */
  public TableColumn withMeta(EcPresentationMeta meta) { this.meta.merge(meta); return this; }

  public TableCell createCell(String value) { return new TableCell(name, value); }

  public String getStringOnRow(TableRow row) {
    TableCell c = row.cell(name);
    return c == null ? null : c.value();
  }

  public Long getLongOnRow(TableRow row) {
    String s = getStringOnRow(row);
    return s == null || s.isBlank() ? null : Long.valueOf(s.trim());
  }

  /** The cell as an int, 0 when empty. */
  public int getIntOnRow(TableRow row) {
    String s = getStringOnRow(row);
    return s == null || s.isBlank() ? 0 : Integer.parseInt(s.trim());
  }

  public boolean getBooleanOnRow(TableRow row) {
    String s = getStringOnRow(row);
    return s != null && ("true".equalsIgnoreCase(s) || "Y".equalsIgnoreCase(s) || "1".equals(s));
  }

  @Override public String toString() { return name + (label == null || label.isEmpty() ? "" : "(" + label + ")"); }
}
