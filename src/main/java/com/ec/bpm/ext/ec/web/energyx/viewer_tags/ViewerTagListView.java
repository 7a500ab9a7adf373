/*
 * Shows all viewer tags as a table with a name column, a description column and a hidden column
 * that carries each row's read-only flag. toRow locks the name of existing rows and the
 * description of read-only rows. onNewRowPushed makes the name editable again for rows added by
 * the user. fromRow reads the three cells back into a ViewerTagListViewModel.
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

public class ViewerTagListView extends TableViewBase<ViewerTagListViewModel> {

    public static final String NameCol = "name";

    private TableColumn nameColumn;
    private TableColumn descriptionColumn;
    private TableColumn isReadOnlyColumn;

    public ViewerTagListView(EcViewRef ref) {
        super(ref);
    }

    public ViewerTagListView(EcViewRef ref, List<ViewerTagListViewModel> model) {
        super(ref, model);
    }

    protected void initTable(Table table) {
        nameColumn = TableColumnFactory.createText(NameCol, "Name");
        nameColumn.withWidth(170);
        nameColumn.withMandatory(true);

        descriptionColumn = TableColumnFactory.createText("description", "Description");
        descriptionColumn.withWidth(470);

        // The hidden column lets the read-only flag travel with each row, so fromRow can rebuild
        // it.
        isReadOnlyColumn = TableColumnFactory.createHidden("is_read_only");

        table.addColumn(nameColumn);
        table.addColumn(descriptionColumn);
        table.addColumn(isReadOnlyColumn);
    }

    protected ViewerTagListViewModel fromRow(TableRow row) {
        TableCell nameCell = row.cell(nameColumn.name());
        TableCell descriptionCell = row.cell(descriptionColumn.name());
        TableCell isReadOnlyCell = row.cell(isReadOnlyColumn.name());

        return new ViewerTagListViewModel(
                nameCell.value(),
                descriptionCell.value(),
                Boolean.parseBoolean(isReadOnlyCell.value()));
    }

    protected TableRow toRow(ViewerTagListViewModel item) {
        TableRow r = new TableRow();

        // Names of loaded rows are not editable; descriptions are editable unless the row is
        // read-only.
        TableCell nameCell = nameColumn.createCell(item.getTagName()).withEditable(false);
        TableCell descriptionCell = descriptionColumn.createCell(item.getDescription()).withEditable(!item.isReadOnly());
        TableCell isReadOnlyCell = isReadOnlyColumn.createCell(String.valueOf(item.isReadOnly()));

        r.addCell(nameCell);
        r.addCell(descriptionCell);
        r.addCell(isReadOnlyCell);
        return r;
    }

    @Override
    protected void onNewRowPushed(ViewerTagListViewModel model, TableRow row) {
        super.onNewRowPushed(model, row);

        // Makes a newly added row's name editable, unlike rows built by toRow.
        row.cell(nameColumn.name()).withEditable(true);

    }

}
