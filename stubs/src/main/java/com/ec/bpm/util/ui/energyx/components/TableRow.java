// Stand-in for the EC BPM platform: a table row: its cells (matched by column name) and its edit status.
package com.ec.bpm.util.ui.energyx.components;

import java.util.ArrayList;
import java.util.List;

public class TableRow {
  public enum Status { Unchanged, Added, Updated, Deleted }

  private final List<TableCell> cells = new ArrayList<>();
  private Status status = Status.Unchanged;

  public List<TableCell> cells() { return cells; }

  public TableRow addCell(TableCell cell) {
    cells.add(cell);
    return this;
  }

  /** The cell of the column, null when the row has none. */
  public TableCell cell(String column) {
    for (TableCell c : cells) if (c.column().equals(column)) return c;
    return null;
  }

  public Status status() { return status; }
  public void setStatus(Status status) { this.status = status; }

  /** Sets a cell's value (and display text if given), adding the cell if missing; marks the row updated unless it is new. */
  public void edit(String column, String value, String text) {
    TableCell c = cell(column);
    if (c == null) addCell(c = new TableCell(column, value));
    c.setValue(value);
    if (text != null) c.setText(text);
    if (status == Status.Unchanged) status = Status.Updated;
  }
}
