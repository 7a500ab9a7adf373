/*
 * Shows variable summaries as a table and converts between table rows and
 * VariableValueSummaryViewModel items in both directions. initTable creates the six columns and
 * stores them in fields, which toRow and fromRow then read, so it has to run before either of
 * them. toRow writes one cell per column and fromRow reads the values back, which means both must
 * change together whenever a column is added or removed. The full variable collection travels
 * through a hidden column as JSON. The item type decides both the row icon and whether the summary
 * shows as a label.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.serialization.JsonUtility;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;
import com.ec.bpm.util.ui.energyx.components.IconColumn;
import com.ec.bpm.util.ui.energyx.components.ObjectColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.List;

public class VariableValueSummaryView
    extends TableViewBase<VariableValueSummaryViewModel> {

    /**
     * Public name of the hidden column that carries the serialized ValCollection.
     */
    public static final String ColVariable = "variables";

    private TableColumn variableNameColumn;
    private ObjectColumn<ValCollection> variableColumn;
    private TableColumn summaryColumn;

    private TableColumn typeColumn;
    private IconColumn iconColumn;
    private TableColumn dataTypeColumn;

    public VariableValueSummaryView(EcViewRef of) {
        super(of);
    }

    protected VariableValueSummaryView(EcViewRef of, boolean initTable) {
        super(of, initTable);
    }

    public VariableValueSummaryView(EcViewRef of, List<VariableValueSummaryViewModel> model) {
        super(of, model);
    }

    protected void initTable(Table table) {
        variableNameColumn = TableColumnFactory.createReadOnly("variable_name", "Variable", 120);
        // The variable name column is read-only and is displayed as a label.
        variableNameColumn.withShowAsLabel(true);
        // The hidden object column round-trips the ValCollection: JsonUtility.toJson serializes it
        // when a cell is written, and JsonUtility.fromJson parses it back when fromRow reads the
        // row.
        variableColumn = TableColumnFactory.<ValCollection>createHiddenObject(
                ColVariable,
                json -> JsonUtility.fromJson(json, ValCollection.class),
                JsonUtility::toJson);
        summaryColumn = TableColumnFactory.createReadOnly("summary", "Summary", 220);

        // The type and data_type columns are hidden, yet their values still reach the row, so
        // fromRow can restore them.
        typeColumn = TableColumnFactory.createHidden("type");
        iconColumn = TableColumnFactory.createIcon("icon");
        dataTypeColumn = TableColumnFactory.createHidden("data_type");

        // Columns are added in this sequence, with the icon first and the three hidden ones last,
        // and refreshColumnOrder is called only after all six are present.
        table.addColumn(iconColumn);
        table.addColumn(variableNameColumn);
        table.addColumn(summaryColumn);
        table.addColumn(variableColumn);
        table.addColumn(typeColumn);
        table.addColumn(dataTypeColumn);

        table.refreshColumnOrder();
    }

    @Override
    protected VariableValueSummaryViewModel fromRow(TableRow row) {
        // The variable description is recovered from the name cell's verification text, where
        // toRow stores it. The icon is not read back because it is derived from the type.
        return new VariableValueSummaryViewModel(variableNameColumn.getStringOnRow(row),
                row.cell(variableNameColumn.name()).verificationText(),
                summaryColumn.getStringOnRow(row),
                variableColumn.getValueOnRow(row),
                typeColumn.getStringOnRow(row),
                dataTypeColumn.getStringOnRow(row));
    }

    @Override
    protected TableRow toRow(VariableValueSummaryViewModel item) {

        TableCell summaryCell = summaryColumn.createCell(item.summary());
        // Writing the comparison with the constant first means a null type gives false instead of
        // throwing. Only group rows get Label presentation meta on the summary cell.
        if ("data_holder_group".equals(item.type())) {
            summaryCell.withMeta(new EcPresentationMeta()
                    .setViewType(ViewType.Label));
        }

        // The cells are added in the same sequence as the columns were added in initTable.
        return new TableRow()
                .addCell(iconColumn.createCell(iconForItem(item)))
                .addCell(variableNameColumn.createCell(item.displayText())
                        .withVerificationText(item.variableDescription()))
                .addCell(summaryCell)
                .addCell(variableColumn.createCell(item.variables()))
                .addCell(typeColumn.createCell(item.type()))
                .addCell(dataTypeColumn.createCell(item.dataType()));
    }

    /**
     * Maps "data_holder" and "data_holder_group" to their icon paths and returns null for any
     * other type, which leaves the row without an icon path.
     */
    private String iconForItem(
            VariableValueSummaryViewModel item) {
        final String icon;

        switch (item.type()) {
            case "data_holder":
                icon = "ecbpm/data.png";
                break;
            case "data_holder_group":
                icon = "ecbpm/data_aggregation.png";
                break;
            default:
                icon = null;
                break;
        }

        return icon;
    }
}
