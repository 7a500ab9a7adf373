/*
 * Table view for editing a list of named attributes, each with a value expression. initTable
 * creates the name and expression columns and keeps them in fields. fromRow and toRow use those
 * fields to convert rows to and from DataViewAttListModel, so initTable must run first. Names of
 * existing attributes are read-only, and only a newly pushed row gets an editable name.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.List;

public class DataViewAttList extends TableViewBase<DataViewAttListModel>
{
	
	private TableColumn expressionColumn;
	private TableColumn nameColumn;
	
	public DataViewAttList(EcViewRef of)
	{
		super(of);
	}
	protected DataViewAttList(EcViewRef of, boolean initTable)
	{
		super(of, initTable);
	}
	public DataViewAttList(EcViewRef of, List<DataViewAttListModel> model)
	{
		super(of, model);
	}
	
	@Override
	protected void initTable(Table table)
	{
		nameColumn = TableColumnFactory.createText("name", "Name", 170, true);
		expressionColumn = TableColumnFactory.createText("value", "Value Expression", 290, false);
		
		table.addColumn(nameColumn);
		table.addColumn(expressionColumn);
		
		table.refreshColumnOrder();
	}
	@Override
	protected DataViewAttListModel fromRow(TableRow row)
	{
		return new DataViewAttListModel(
				nameColumn.getStringOnRow(row),
				expressionColumn.getStringOnRow(row)
				);
	}
	@Override
	protected TableRow toRow(DataViewAttListModel item)
	{
		// Only the name cell is locked here; the expression cell is left as createCell returns it.
		return new TableRow()
				.addCell( nameColumn.createCell(item.getName()).withEditable(false) )
				.addCell( expressionColumn.createCell(item.getValue()) )
				;
	}
	@Override
	protected void onNewRowPushed(DataViewAttListModel model, TableRow row)
	{
		super.onNewRowPushed(model, row);
		// Once the base class has handled the new row, its name cell is unlocked so a name can be
		// entered.
		row.cell(nameColumn.name()).withEditable(true);
	}
}
