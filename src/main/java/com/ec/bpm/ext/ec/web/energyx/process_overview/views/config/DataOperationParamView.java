/*
 * Table view for editing the name/value parameters of a data operation. initTable builds the two
 * text columns and keeps them in fields. fromRow and toRow use those fields to convert between
 * table rows and DataOperationParamViewModel items, so initTable must run before either of them.
 * Names on rows built from existing items are locked, while a newly pushed row gets an editable
 * name.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

public class DataOperationParamView extends TableViewBase<DataOperationParamViewModel>
{
	public static final String ColName = "param_name";
	public static final String ColValue = "param_value";
	
	private TableColumn nameColumn;
	private TableColumn valueColumn;
	
	public DataOperationParamView(EcViewRef of)
	{
		super(of);
	}

	@Override
	protected void initTable(Table table)
	{
		nameColumn = TableColumnFactory.createText(ColName, "Parameter Name", 250, true);
		nameColumn.withWidth(200);
		
		valueColumn = TableColumnFactory.createText(ColValue, "Parameter Value");
		valueColumn.withWidth(200);
		
		table.addColumn(nameColumn);
		table.addColumn(valueColumn);
		
		table.refreshColumnOrder();
	}
	@Override
	protected DataOperationParamViewModel fromRow(TableRow row)
	{
		return new DataOperationParamViewModel(
				nameColumn.getStringOnRow(row),
				valueColumn.getStringOnRow(row)
				);
	}
	@Override
	protected TableRow toRow(DataOperationParamViewModel item)
	{
		// The name cell is read-only for rows built from items, so only the value can be changed
		// there; onNewRowPushed reverses this for new rows.
		return new TableRow()
				.addCell( nameColumn.createCell(item.name()).withEditable(false) )
				.addCell( valueColumn.createCell(item.value()) )
				;
	}
	@Override
	protected void onNewRowPushed(DataOperationParamViewModel model, TableRow row)
	{
		super.onNewRowPushed(model, row);
		// Runs after the base handling, unlocking the name cell so a newly added parameter can be
		// given a name.
		row.cell(nameColumn.name()).withEditable(true);
	}
}
