/*
 * Shows process instances as table rows and converts each ProcessInstanceListViewModel to a row
 * and back. initTable builds the fixed columns, and addProperty appends one read-only text column
 * per extra property. toRow writes cells through the column fields and propertyColumns, and
 * fromRow reads them back through the same columns. setShowRowHeaderCheckbox uses selectedColumn,
 * so it only works once initTable has created that column.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.ui.energyx.components.CheckboxColumn;
import com.ec.bpm.util.ui.energyx.components.IconColumn;
import com.ec.bpm.util.ui.energyx.components.NumberColumn;
import com.ec.bpm.util.ui.energyx.components.ObjectColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class ProcessInstanceListView extends TableViewBase<ProcessInstanceListViewModel> {

    protected static final ResourceBundle Labels = ResourceBundle.getBundle("Labels");

    /**
     * Public name of the hidden column that stores the instance reference, serialised with
     * Refs.toJson and parsed back with Refs.fromJson.
     */
    public static final String ProcessInsRefJsonCol = "process_ins_ref_json";

    private boolean showRowHeaderCheckbox;

    private CheckboxColumn selectedColumn;
    private TableColumn processTemplateNameColumn;
    private TableColumn processDiagramUrlColumn;
    private ObjectColumn<Ref> processInsRefJsonColumn;

    private List<ProcessInsListProperty> properties = new ArrayList<>();
    /**
     * Maps property name to its column; insertion order keeps the extra columns in the order
     * addProperty was called when rows are built or read.
     */
    private Map<String, TableColumn> propertyColumns = new LinkedHashMap<>();

    private IconColumn stateIconColumn;
    private ObjectColumn<ProcessInstanceState> stateColumn;
    private NumberColumn idColumn;

    public ProcessInstanceListView(EcViewRef of) {
        super(of);
    }

    /**
     * Rows are pushed right after base construction, so the columns must already exist at this
     * point.
     */
    public ProcessInstanceListView(EcViewRef of, List<ProcessInstanceListViewModel> model) {
        super(of);
        this.pushData(model);
    }

    public boolean showRowHeaderCheckbox() {
        return showRowHeaderCheckbox;
    }

    public void setShowRowHeaderCheckbox(boolean showRowHeaderCheckbox) {
        this.showRowHeaderCheckbox = showRowHeaderCheckbox;
        reconfigCheckbox();
    }

    /**
     * Each property becomes a non-editable text column 170 wide, named and labelled from the
     * property; column order is refreshed after every addition.
     */
    public void addProperty(ProcessInsListProperty prop) {
        this.properties.add(prop);
        TableColumn column = TableColumnFactory.createText(prop.name(), prop.label());
        column.withEditable(false);
        column.withWidth(170);
        this.table().addColumn(column);
        propertyColumns.put(prop.name(), column);
        this.table().refreshColumnOrder();
    }

    @Override
    protected void initTable(Table table) {
        // The checkbox defaults to visible here without calling reconfigCheckbox.
        showRowHeaderCheckbox = true;

        processDiagramUrlColumn = TableColumnFactory.createHidden("process_source_url");
        processInsRefJsonColumn = TableColumnFactory.createHiddenObject(ProcessInsRefJsonCol, Refs::fromJson,
                Refs::toJson);
        selectedColumn = TableColumnFactory.createCheckbox("selected", "");

        stateIconColumn = TableColumnFactory.createIcon("_state_icon");
        // State is kept in a hidden column as the enum name and rebuilt with valueOf when the row
        // is read back.
        stateColumn = TableColumnFactory.createHiddenObject("_state_hidden", ProcessInstanceState::valueOf,
                Enum::name);
        // The id is shown as a label rather than an editable number, 50 wide.
        idColumn = TableColumnFactory.createNumber("_pi_id", "Id");
        idColumn.withShowAsLabel(true);
        idColumn.withWidth(50);

        processTemplateNameColumn = TableColumnFactory.createText("process_template_name",
                Labels.getString("General.ProcessTemplate"));
        processTemplateNameColumn.withEditable(false);
        processTemplateNameColumn.withWidth(170);

        table.addColumn(processDiagramUrlColumn);
        table.addColumn(processInsRefJsonColumn);
        table.addColumn(selectedColumn);
        table.addColumn(stateColumn);
        table.addColumn(stateIconColumn);
        table.addColumn(idColumn);
        table.addColumn(processTemplateNameColumn);
        table.refreshColumnOrder();
    }

    protected void reconfigCheckbox() {
        if (showRowHeaderCheckbox) {
            selectedColumn.withVisible(true);
        } else {
            selectedColumn.withVisible(false);
        }
    }

    @Override
    protected ProcessInstanceListViewModel fromRow(TableRow row) {
        ProcessInstanceListViewModel model = new ProcessInstanceListViewModel();
        model.setProcessSourceUrl(processDiagramUrlColumn.getStringOnRow(row));
        model.setProcessInsRef(processInsRefJsonColumn.getValueOnRow(row));
        model.setSelected(this.selectedColumn.getBooleanOnRow(row));
        // The template name cell is read by column name and stored as the business action name,
        // the field toRow filled it from.
        model.setBusinessActionName(row.cell(this.processTemplateNameColumn.name()).value());
        model.setState(stateColumn.getValueOnRow(row));
        // Every property column is read back as a string into propertyValues under the column's
        // name.
        for (TableColumn prop : propertyColumns.values()) {
            model.propertyValues().set(prop.name(), prop.getStringOnRow(row));
        }
        return model;
    }

    @Override
    protected TableRow toRow(ProcessInstanceListViewModel item) {
        // A null state maps to "unknown"; otherwise the lower-cased enum name is used, so a state
        // named DONE gives the icon path /ecbpm/pi_state_done.png.
        String stateStr = (item.state() == null) ? "unknown" : item.state().name().toLowerCase();

        String stateIconPath = "/ecbpm/pi_state_" + stateStr + ".png";

        TableRow row = new TableRow();
        row.addCell(this.selectedColumn.createCell(item.selected()));
        row.addCell(this.processTemplateNameColumn.createCell(item.businessActionName()));
        row.addCell(this.processDiagramUrlColumn.createCell(item.processDiagramUrl()));
        row.addCell(this.processInsRefJsonColumn.createCell(item.getProcessInsRef()));
        row.addCell(this.stateIconColumn.createCell(stateIconPath));
        row.addCell(this.stateColumn.createCell(item.state()));
        // The id cell is derived from the item's reference by wrapping it as a ProcessInstanceRef,
        // so each item needs a reference for this step.
        row.addCell(this.idColumn.createCell(ProcessInstanceRef.of(item.getProcessInsRef()).processInstanceId().toString()));
        for (TableColumn prop : this.propertyColumns.values()) {
            // Properties with no value on the item are written as empty strings.
            row.addCell(prop.createCell(item.propertyValues().getStr(prop.name()).orElse("")));
        }

        return row;
    }
}
