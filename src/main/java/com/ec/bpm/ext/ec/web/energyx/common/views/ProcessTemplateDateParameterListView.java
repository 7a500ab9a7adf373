/*
 * Lists date parameters of process templates in a table with a visible, read-only Name column and
 * a hidden business action number column. initTable creates both columns and keeps them in fields.
 * toRow and fromRow then use those fields to convert each
 * ProcessTemplateDateParameterListViewModel to a row and back. Cells are matched by column name,
 * so the hidden number survives the round trip without being shown.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

public class ProcessTemplateDateParameterListView extends TableViewBase<ProcessTemplateDateParameterListViewModel> {
  
  public static final String ColBusinessActionNo = "business_action_no";
  public static final String ColParameterName = "parameter_name";
  
  private TableColumn businessActionNoColumn;
  private TableColumn nameColumn;
  
  public ProcessTemplateDateParameterListView(EcViewRef ref) {
    super(ref);

  }

  protected void initTable(Table table) {
    businessActionNoColumn = TableColumnFactory.createHidden(ColBusinessActionNo);
    nameColumn = TableColumnFactory.createReadOnly(ColParameterName,"Name");

    // The Name column is added first, and refreshColumnOrder runs only after both columns are in
    // the table.
    table.addColumn(nameColumn);
    table.addColumn(businessActionNoColumn);
    table.refreshColumnOrder();
  }

  @Override
  protected ProcessTemplateDateParameterListViewModel fromRow(TableRow row) {
    // Cells are looked up by column name, so the order in which toRow adds them does not matter
    // here.
    return new ProcessTemplateDateParameterListViewModel(
        row.cell(nameColumn.name()).value(),
        row.cell(businessActionNoColumn.name()).value());
  }

  @Override
  protected TableRow toRow(ProcessTemplateDateParameterListViewModel item) {
    // The business action number goes into the hidden cell so that fromRow can read it back.
    return new TableRow()
        .addCell(businessActionNoColumn.createCell(item.businessActionNo()))
        .addCell(nameColumn.createCell(item.name()));
  }
}
