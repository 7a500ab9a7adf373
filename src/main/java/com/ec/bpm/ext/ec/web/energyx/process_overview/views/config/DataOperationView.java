/*
 * Table view listing data operations with their execution order, name, type, key and description.
 * initTable creates the columns and stores them in fields. fromRow and toRow use those fields to
 * map rows to and from DataOperationViewModel, so they depend on initTable having run. The type is
 * picked through a popup column configured by DataOperationTypeListController, and its display
 * name is also kept in a hidden column that fromRow reads back. Name and type are fixed on rows
 * built from existing items and become editable only on newly pushed rows.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperationTypeListController;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.NumberColumn;
import com.ec.bpm.util.ui.energyx.components.PopupTableColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.List;

import org.apache.log4j.Logger;

public class DataOperationView extends TableViewBase<DataOperationViewModel>
{

	public static final Logger log = Logger.getLogger(DataOperationView.class);
	
	public static final String ColType = "type";
	public static final String ColName = "name";
	
	private NumberColumn executionOrderColumn;
	private TableColumn nameColumn;
	private PopupTableColumn typeColumn;
	private TableColumn typeDisplayNameColumn;
	private TableColumn keyColumn;
	private TableColumn descColumn;
	
	public DataOperationView(EcViewRef of)
	{
		super(of);
	}
	protected DataOperationView(EcViewRef of, boolean initTable)
	{
		super(of, initTable);
	}
	public DataOperationView(EcViewRef of, List<DataOperationViewModel> model)
	{
		super(of, model);
	}

	@Override
	protected void initTable(Table table)
	{
		executionOrderColumn = TableColumnFactory.createNumber("order", "Order");
		
		nameColumn = TableColumnFactory.createText(ColName, "Name", 200, true);
		nameColumn.withWidth(250);
		
		typeColumn = new PopupTableColumn(ColType, "Type");
		typeColumn.withWidth(200);
		// Every row must have a type chosen.
		typeColumn.withMandatory(true);
		EcPresentationMeta operationTypePopupMeta = new EcPresentationMeta();
		// The controller writes its popup settings into this meta under the type column's name,
		// tying the popup to that column.
		DataOperationTypeListController.configureAsPopup(operationTypePopupMeta, typeColumn.name());
		typeColumn.withMeta(operationTypePopupMeta);
		
		// Hidden column that carries the type's display name, so fromRow can rebuild the model
		// with both the type id and its name.
		typeDisplayNameColumn = TableColumnFactory.createHidden("typeName");
		
		keyColumn = TableColumnFactory.createText("key", "Key", 250, true);
		keyColumn.withWidth(250);
		
		descColumn = TableColumnFactory.createText("desc", "Description", 300, false);
		descColumn.withWidth(250);
		
		table.addColumn(executionOrderColumn);
		table.addColumn(nameColumn);
		table.addColumn(typeColumn);
		table.addColumn(typeDisplayNameColumn);
		table.addColumn(keyColumn);
		table.addColumn(descColumn);
		
		table.refreshColumnOrder();
	}
	@Override
	protected DataOperationViewModel fromRow(TableRow row)
	{
		// Cells are read in the order the model constructor expects: the order as an int, then
		// name, type id, type display name, key and description.
		return new DataOperationViewModel(
				executionOrderColumn.getIntOnRow(row),
				nameColumn.getStringOnRow(row),
				typeColumn.getStringOnRow(row),
				typeDisplayNameColumn.getStringOnRow(row),
				keyColumn.getStringOnRow(row),
				descColumn.getStringOnRow(row)
				);
	}
	@Override
	protected TableRow toRow(DataOperationViewModel item)
	{
		return new TableRow()
				.addCell( executionOrderColumn.createCell(item.order()) )
				.addCell( nameColumn.createCell(item.name()).withEditable(false) )
				.addCell( typeColumn.createCell(Strings.toString(item.typeId()),item.typeDisplayName()).withEditable(false)  )
				.addCell( typeDisplayNameColumn.createCell(item.typeDisplayName()) )
				.addCell( keyColumn.createCell(item.getKey()) )
				.addCell( descColumn.createCell(item.getDesc()) )
				;
	}
	
	@Override
	protected void onNewRowPushed(DataOperationViewModel model, TableRow row)
	{
		super.onNewRowPushed(model, row);
		// After the base handling, both name and type, which toRow makes read-only, are unlocked
		// so a new operation can be named and typed.
		row.cell(nameColumn.name()).withEditable(true);
		row.cell(typeColumn.name()).withEditable(true);
	}
}
