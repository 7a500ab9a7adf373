/*
 * Shows node names in a table and converts each NodeNameListViewModel to and from a table row.
 * initTable creates three columns: a hidden column with the node path as JSON, a read-only "Node"
 * name column, and a hidden column with the JSON of the path's of() reference. toRow and fromRow
 * use the column fields set there, so initTable must have run before either is called.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.Paths;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.List;

public class NodeNameListView extends TableViewBase<NodeNameListViewModel> {
    
    public static final String ColNodePathRefJson = "node_path_ref";
    public static final String ColNodeName = "node_name";
    public static final String ColNodeRef = "node_ref";
    
    private TableColumn nodePathJsonColumn;
    private TableColumn nodeNameColumn;
    private TableColumn nodeRefColumn;

    public NodeNameListView(EcViewRef of) {
        super(of);
    }
    
    /**
     * Loads the given items through pushData only after the single-argument constructor has
     * finished.
     */
    public NodeNameListView(EcViewRef of, List<NodeNameListViewModel> model) {
        this(of);
        pushData(model);
    }
    
    @Override
    protected void initTable(Table table) {
        nodePathJsonColumn = TableColumnFactory.createHidden(ColNodePathRefJson);
        nodeNameColumn = TableColumnFactory.createReadOnly(ColNodeName, "Node");
        nodeRefColumn = TableColumnFactory.createHidden(ColNodeRef);
        
        table.addColumn(nodePathJsonColumn);
        table.addColumn(nodeNameColumn);
        table.addColumn(nodeRefColumn);
    }

    @Override
    protected NodeNameListViewModel fromRow(TableRow row) {
        TableCell pathJsonCell = row.cell(nodePathJsonColumn.name());
        TableCell nameCell = row.cell(nodeNameColumn.name());

        String name = null;
        Path<?> ref = null;
        
        // A row without a path cell yields null, while a missing name cell only leaves the name
        // null.
        if (pathJsonCell  == null) {
            return null;
        }
        
        if (nameCell != null) {
            name = nameCell.value();
        }
       
        // The node ref column is not read back here; the path is rebuilt from its JSON alone.
        ref = Paths.fromJson(pathJsonCell.value());

        NodeNameListViewModel model = new NodeNameListViewModel();
        model.setName(name);
        model.setNodePath(ref);

        return model;
    }

    @Override
    protected TableRow toRow(NodeNameListViewModel item) {
        TableRow row = new TableRow();
        row.addCell(nodePathJsonColumn.createCell(Paths.toJson(item.getNodePath())));
        row.addCell(nodeNameColumn.createCell(item.getName()));
        // Calls of() on the node path without a null check, so each item needs a non-null node
        // path.
        row.addCell(nodeRefColumn.createCell(Refs.toJson(item.getNodePath().of())));
        return row;
    }

}
