// Stand-in for the EC BPM platform: a table component: columns and rows; prints as numbered rows.
package com.ec.bpm.util.ui.energyx.components;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class Table {
  private final List<TableColumn> columns = new ArrayList<>();
  private final List<TableRow> rows = new ArrayList<>();

  public List<TableColumn> columns() { return columns; }

  public void addColumn(TableColumn column) { columns.add(column); }

  public TableColumn column(String name) {
    for (TableColumn c : columns) if (c.name().equals(name)) return c;
    return null;
  }

  /** Orders the columns by their layout position (withColumn), others keep their place. */
  public void refreshColumnOrder() {
    List<TableColumn> ordered = new ArrayList<>(columns);
    ordered.sort(Comparator.comparingInt(c -> c.order() > 0 ? c.order() - 1 : columns.indexOf(c)));
    columns.clear();
    columns.addAll(ordered);
  }

  public List<TableRow> rows() { return rows; }

  public TableRow row(int number) {
    if (number < 1 || number > rows.size()) throw new IllegalArgumentException("No row " + number + " (rows: " + rows.size() + ")");
    return rows.get(number - 1);
  }

  /** Sets a cell of a row as the user does: only editable columns (or cells made editable). */
  public void edit(TableRow row, String column, String value, String text) {
    TableColumn c = column(column);
    if (c == null) throw new IllegalArgumentException("No column '" + column + "'");
    TableCell cell = row.cell(column);
    if (!(cell != null && cell.editable() != null ? cell.editable() : c.isEditable())) {
      throw new IllegalArgumentException("Column '" + column + "' is read-only");
    }
    row.edit(column, value, text);
  }

  /** Rows numbered from 1 with the visible columns as name=value (if every column is hidden, as a diagram's: its non-empty cells but JSON); + added, * updated, - deleted. */
  public String toText() {
    StringBuilder sb = new StringBuilder();
    boolean hidden = columns.stream().noneMatch(TableColumn::isVisible);
    sb.append("columns: ").append(columns.stream().filter(c -> hidden || c.isVisible()).map(TableColumn::toString)
        .collect(Collectors.joining(", "))).append('\n');
    for (int i = 0; i < rows.size(); i++) {
      TableRow r = rows.get(i);
      String mark = switch (r.status()) { case Added -> "+"; case Updated -> "*"; case Deleted -> "-"; default -> " "; };
      sb.append(mark).append(i + 1).append(". ").append(columns.stream().filter(c -> hidden ? r.cell(c.name()) != null && !r.cell(c.name()).toString().matches("|\\{.*") : c.isVisible())
          .map(c -> c.name() + "=" + (r.cell(c.name()) == null ? "" : r.cell(c.name()))).collect(Collectors.joining(" | "))).append('\n');
    }
    if (rows.isEmpty()) sb.append("(no rows)\n");
    return sb.toString();
  }
}
