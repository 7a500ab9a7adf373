/*
 * Converts VariableRef items to and from two-column table rows: a hidden column carrying the
 * reference as JSON and a read-only column showing its name. initTable creates the columns and
 * keeps them in fields that fromRow and toRow use to find and build cells, so it must run before
 * either conversion. Reading a row back uses only the JSON cell, never the shown name.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.var.VariableRef;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

/**
 * Columns: variable_ref (json)
 * variable_name
 */
public class VariableNameListView extends TableViewBase<VariableRef> {
    public static final String ColVariableRefJson = "variable_ref";
    public static final String ColVariableName = "variable_name";

    private TableColumn variableJsonColumn;
    private TableColumn variableNameColumn;

    public VariableNameListView(EcViewRef viewRef){
        super(viewRef);
    }

    protected void initTable(Table table) {
        // Hiding the JSON column lets the full reference travel with each row without being
        // displayed.
        variableJsonColumn = TableColumnFactory.createHidden(ColVariableRefJson);
        variableNameColumn = TableColumnFactory.createReadOnly(ColVariableName, "Variable");

        table.addColumn(variableJsonColumn);
        table.addColumn(variableNameColumn);
    }


    @Override
    protected VariableRef fromRow(TableRow row) {

        TableCell variableJsonCell = row.cell(variableJsonColumn.name());
        // A row lacking the JSON cell yields null instead of an item.
        if(variableJsonCell == null){
            return null;
        }else{
            Ref ref = Refs.fromJson(variableJsonCell.value());
            return VariableRef.of(ref);
        }
    }

    @Override
    protected TableRow toRow(VariableRef item) {
        TableRow row = new TableRow();
        // Cells are added in the same order the columns were added in initTable.
        row.addCell(variableJsonColumn.createCell(Refs.toJson(item)));
        row.addCell(variableNameColumn.createCell(item.name()));
        return row;
    }
}
