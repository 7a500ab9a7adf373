/*
 * Shows a viewer tag's properties as a table of name, value and description, and converts between
 * rows and ViewerTagAttListViewModel items. initTable creates the columns and keeps them in
 * fields. fromRow and toRow find and build cells through those same fields, so both rely on
 * initTable having run first.
 */
package com.ec.bpm.ext.ec.web.energyx.viewer_tags;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.List;

public class ViewerTagAttListView extends TableViewBase<ViewerTagAttListViewModel> {

    private TableColumn nameColumn;
    private TableColumn valueColumn;
    private TableColumn descriptionColumn;

    public ViewerTagAttListView(EcViewRef ref) {
        super(ref);
    }

    public ViewerTagAttListView(EcViewRef ref, List<ViewerTagAttListViewModel> model) {
        super(ref, model);
    }

    @Override
    protected void initTable(Table table) {

        nameColumn =
                TableColumnFactory.createReadOnly("name", "Property", 170);
        // Name and description are read-only columns, so only the value column is set up as text
        // input here.
        nameColumn.withMandatory(true);

        valueColumn =
                TableColumnFactory.createText("value", "Value", 170, false);

        descriptionColumn = TableColumnFactory.createReadOnly("description", "Description", 300);

        table.addColumn(nameColumn);
        table.addColumn(valueColumn);
        table.addColumn(descriptionColumn);
    }

    @Override
    protected ViewerTagAttListViewModel fromRow(TableRow row) {
        TableCell nameCell = row.cell(nameColumn.name());
        TableCell valueCell = row.cell(valueColumn.name());
        TableCell descCell = row.cell(descriptionColumn.name());

        return new ViewerTagAttListViewModel(
                nameCell.value(),
                valueCell.value(),
                descCell.value());
    }

    @Override
    protected TableRow toRow(ViewerTagAttListViewModel item) {
        TableRow row = new TableRow();

        // Cells are added in the same order as the columns in initTable.
        row.addCell(nameColumn.createCell(item.getName()));
        row.addCell(valueColumn.createCell(item.getValue()));
        row.addCell(descriptionColumn.createCell(item.getDescription()));

        return row;
    }

}
