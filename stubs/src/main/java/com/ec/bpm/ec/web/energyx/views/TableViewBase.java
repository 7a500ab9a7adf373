// Stand-in for the EC BPM platform: a table view: models become rows (toRow) and edited rows models again (fromRow).
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.ArrayList;
import java.util.List;

public abstract class TableViewBase<T> implements View<List<T>> {
  private final EcViewRef ref;
  private final Table table = new Table();

  /** Builds the columns at once: initTable(table()) runs in this constructor. */
  protected TableViewBase(EcViewRef ref) { this(ref, true); }

  protected TableViewBase(EcViewRef ref, boolean initTable) {
    this.ref = ref;
    if (initTable) initTable(table);
  }

  protected TableViewBase(EcViewRef ref, List<T> model) {
    this(ref, true);
    pushData(model);
  }


  public Table table() { return table; }

  protected void initTable(Table table) {}

  protected abstract T fromRow(TableRow row);

  protected abstract TableRow toRow(T item);

  /** Called after a row for a new model (TableViewRowModelCreated) has been added. */
  protected void onNewRowPushed(T model, TableRow row) {}

  /** Replaces the rows by one row per model. */
  @Override
  public void pushData(List<T> data) {
    table.rows().clear();
    if (data != null) data.forEach(item -> table.rows().add(toRow(item)));
  }

  /** Adds the row of a new model, marked as added. */
  public TableRow pushNewRow(T model) {
    TableRow row = toRow(model);
    row.setStatus(TableRow.Status.Added);
    table.rows().add(row);
    onNewRowPushed(model, row);
    return row;
  }

  /** The model a row stands for, as the client sends it back. */
  public T modelOf(TableRow row) { return fromRow(row); }

  /** The models of the edited rows (updated, deleted, added), as the client saves them. */
  public SaveTableViewModel toSaveCommand() {
    List<T> updated = new ArrayList<>(), deleted = new ArrayList<>(), added = new ArrayList<>();
    for (TableRow row : table.rows()) {
      switch (row.status()) {
        case Updated -> updated.add(fromRow(row));
        case Deleted -> deleted.add(fromRow(row));
        case Added -> added.add(fromRow(row));
        default -> { }
      }
    }
    return new SaveTableViewModel(ref, updated, deleted, added);
  }

  @Override public String toString() { return table.toText(); }
}
