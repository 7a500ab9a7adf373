/*
 * Table view that shows data-set rows and converts between each DataListViewModel and a table row.
 * initTable must run before fromRow or toRow, because both use the column fields it assigns. toRow
 * writes the source, subject, variable, icon and content type cells. fromRow reads them back,
 * recovering the data-set type from the icon path and parsing the source text as a URI.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.dataset.ContentType;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.components.IconColumn;
import com.ec.bpm.util.ui.energyx.components.ObjectColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.net.URI;
import java.util.List;

public class DataListView extends TableViewBase<DataListViewModel> {
    private TableColumn subjectColumn;
    private TableColumn sourceColumn;
    private TableColumn refNameColumn;
    private ObjectColumn<Ref> variableColumn;
    private IconColumn iconColumn;
    private ObjectColumn<ContentType> contentTypeColumn;

    /**
     * Column key of the subject column, which is the only visible text column and is shown as a
     * label.
     */
    public static final String ColSubject = "subject";

    public DataListView(EcViewRef viewRef) {
        super(viewRef);
    }

    protected DataListView(EcViewRef viewRef, boolean initTable) {
        super(viewRef, initTable);
    }

    public DataListView(EcViewRef viewRef, List<DataListViewModel> model) {
        super(viewRef, model);
    }

    @Override
    protected void initTable(Table table) {
        this.iconColumn = TableColumnFactory.createIcon("icon");
		this.subjectColumn = TableColumnFactory.createReadOnly(ColSubject, "Data Subject", 360).withShowAsLabel(true);
        this.sourceColumn = TableColumnFactory.createHidden("source");
        this.refNameColumn = TableColumnFactory.createHidden("refName");
        // The variable reference is stored in this hidden cell as JSON through Refs, and is
        // rebuilt from that JSON when a row is read.
        this.variableColumn = TableColumnFactory.createHiddenObject("ref", Refs::fromJson, Refs::toJson);
        // The content type is stored as its enum name and restored with ContentType.parse.
        this.contentTypeColumn = TableColumnFactory.createHiddenObject("content_type", ContentType::parse, ContentType::name);

        table.addColumn(iconColumn);
		table.addColumn(refNameColumn);
        table.addColumn(variableColumn);
        table.addColumn(subjectColumn);
        table.addColumn(sourceColumn);
        table.addColumn(contentTypeColumn);
        
        table.refreshColumnOrder();
    }

    @Override
    protected DataListViewModel fromRow(TableRow row) {
        String iconPath = iconColumn.getStringOnRow(row);
        // The type is the text between the fixed 'ecbpm/ds_' prefix and the '.png' suffix that
        // toRow writes, so a non-empty path must have that form. For example, 'ecbpm/ds_csv.png'
        // gives 'csv', and an empty path gives an empty type.
        String dataSetType = iconPath.isEmpty() ? "" : iconPath.substring("ecbpm/ds_".length(), iconPath.length() - ".png".length());
        return new DataListViewModel(
            subjectColumn.getStringOnRow(row), 
            URI.create(sourceColumn.getStringOnRow(row)),
            VariableInstanceRef.of(variableColumn.getValueOnRow(row)),
            dataSetType,
            contentTypeColumn.getValueOnRow(row));
    }

    @Override
    protected TableRow toRow(DataListViewModel item) {
        // A null source becomes an empty string and a null or empty data-set type becomes an empty
        // icon path, so these cells never receive null.
        return new TableRow()
            .addCell(sourceColumn.createCell(item.source() == null ? "" : item.source().toString()))
            .addCell(subjectColumn.createCell(item.subject()))
            .addCell(variableColumn.createCell(item.variable()))
            .addCell(Strings.isNullOrEmpty(item.dataSetType()) ? iconColumn.createCell("") : iconColumn.createCell("ecbpm/ds_" + item.dataSetType() + ".png"))
            .addCell(contentTypeColumn.createCell(item.contentType()));
    }
}
