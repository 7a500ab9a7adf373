/*
 * Moves ProcessInstanceDiagramViewModel items into and out of a table whose thirteen columns are
 * all created as hidden. initTable builds each column and registers it with the table, toRow turns
 * one model into a row cell by cell, and fromRow rebuilds a model from a row. The three Ref-typed
 * columns store their values as JSON through the Refs and RefCollections converters, while the
 * other ten hold plain strings. Both conversions read the column fields, so initTable must have
 * run before either of them is used.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.RefCollections;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.ui.energyx.components.ObjectColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.List;

public class ProcessInstanceDiagramView extends TableViewBase<ProcessInstanceDiagramViewModel> {
    /**
     * Public column keys other code can refer to; the id, url, state and colour columns use inline
     * literals, so only these four names are shared.
     */
    public static final String ColType = "type";

    public static final String ColPrimaryRef = "primary_ref";
    public static final String ColProcessInstance = "process_instance_ref";
    public static final String ColAggregatedRef = "aggregated_instance";

    /**
     * Typed columns whose cells go through JSON conversion, so getValueOnRow returns Ref or
     * RefCollection objects rather than text.
     */
    private ObjectColumn<Ref> primaryInstancesColumn;
    private ObjectColumn<Ref> processInstanceColumn;
    private ObjectColumn<RefCollection> aggregatedInstancesColumn;

    /**
     * Plain text columns read with getStringOnRow; all of them are assigned in initTable and stay
     * null until it runs.
     */
    private TableColumn idColumn;
    private TableColumn processUrlColumn;

    private TableColumn stateColumn;
    private TableColumn typeColumn;
    private TableColumn tagPrimaryColorColumn;
    private TableColumn tagTextColorColumn;
    private TableColumn tagTextColumn;
    private TableColumn nodePrimaryColorColumn;
    private TableColumn nodeSecondaryColorColumn;
    private TableColumn nodeTextColorColumn;

    public ProcessInstanceDiagramView(EcViewRef viewRef) {
        super(viewRef);
    }

    protected ProcessInstanceDiagramView(EcViewRef viewRef, boolean initTable) {
        super(viewRef, initTable);
    }

    public ProcessInstanceDiagramView(EcViewRef viewRef, List<ProcessInstanceDiagramViewModel> items) {
        super(viewRef, items);
    }

    /**
     * Each Ref column gets a reader and a writer: fromJson parses a cell back into an object, and
     * toJson serialises the model value when a cell is created. A new column needs five changes: a
     * field, a create call here, an addColumn call, a constructor argument in fromRow and a cell
     * in toRow.
     */
    protected void initTable(Table table) {
        primaryInstancesColumn = TableColumnFactory.createHiddenObject(ColPrimaryRef, Refs::fromJson, Refs::toJson);
        processInstanceColumn = TableColumnFactory.createHiddenObject(ColProcessInstance, Refs::fromJson, Refs::toJson);
        aggregatedInstancesColumn = TableColumnFactory.createHiddenObject(ColAggregatedRef, RefCollections::fromJson, RefCollections::toJson);

        idColumn = TableColumnFactory.createHidden("id");
        typeColumn = TableColumnFactory.createHidden(ColType);
        processUrlColumn = TableColumnFactory.createHidden("url");
        stateColumn = TableColumnFactory.createHidden("state");
        tagPrimaryColorColumn = TableColumnFactory.createHidden("tag_primary_color");
        tagTextColorColumn = TableColumnFactory.createHidden("tag_text_color");
        tagTextColumn = TableColumnFactory.createHidden("tag_text");
        nodePrimaryColorColumn = TableColumnFactory.createHidden("node_primary_color");
        nodeSecondaryColorColumn = TableColumnFactory.createHidden("node_secondary_color");
        nodeTextColorColumn = TableColumnFactory.createHidden("node_text_color");

        // Columns are registered in the same order in which toRow appends its cells, so keep the
        // two lists aligned when inserting a column.
        table.addColumn(primaryInstancesColumn);
        table.addColumn(processInstanceColumn);
        table.addColumn(aggregatedInstancesColumn);
        table.addColumn(typeColumn);
        table.addColumn(idColumn);
        table.addColumn(processUrlColumn);
        table.addColumn(stateColumn);
        table.addColumn(tagPrimaryColorColumn);
        table.addColumn(tagTextColorColumn);
        table.addColumn(tagTextColumn);
        table.addColumn(nodePrimaryColorColumn);
        table.addColumn(nodeSecondaryColorColumn);
        table.addColumn(nodeTextColorColumn);
    }

    @Override
    protected ProcessInstanceDiagramViewModel fromRow(TableRow row) {
        // Arguments are positional and ten of them are Strings, so swapping two colour columns
        // would still compile but fill the wrong fields; the order must follow the model
        // constructor's parameters.
        return new ProcessInstanceDiagramViewModel(
                primaryInstancesColumn.getValueOnRow(row),
                processInstanceColumn.getValueOnRow(row),
                aggregatedInstancesColumn.getValueOnRow(row),
                typeColumn.getStringOnRow(row),
                idColumn.getStringOnRow(row),
                processUrlColumn.getStringOnRow(row),
                stateColumn.getStringOnRow(row),
                tagPrimaryColorColumn.getStringOnRow(row),
                tagTextColorColumn.getStringOnRow(row),
                tagTextColumn.getStringOnRow(row),
                nodePrimaryColorColumn.getStringOnRow(row),
                nodeSecondaryColorColumn.getStringOnRow(row),
                nodeTextColorColumn.getStringOnRow(row));
    }

    @Override
    protected TableRow toRow(ProcessInstanceDiagramViewModel item) {
        // Each cell is created by its own column, so the JSON serialisation of the three Ref
        // values happens here.
        return new TableRow()
                .addCell(primaryInstancesColumn.createCell(item.primaryInstance()))
                .addCell(processInstanceColumn.createCell(item.processInstance()))
                .addCell(aggregatedInstancesColumn.createCell(item.getAggregatedInstances()))
                .addCell(typeColumn.createCell(item.getType()))
                .addCell(idColumn.createCell(item.getId()))
                .addCell(processUrlColumn.createCell(item.getUrl()))
                .addCell(stateColumn.createCell(item.getState()))
                .addCell(tagPrimaryColorColumn.createCell(item.getTagPrimaryColor()))
                .addCell(tagTextColorColumn.createCell(item.getTagTextColor()))
                .addCell(tagTextColumn.createCell(item.getTagText()))
                .addCell(nodePrimaryColorColumn.createCell(item.getNodePrimaryColor()))
                .addCell(nodeSecondaryColorColumn.createCell(item.getNodeSecondaryColor()))
                .addCell(nodeTextColorColumn.createCell(item.getNodeTextColor()));
    }
}
