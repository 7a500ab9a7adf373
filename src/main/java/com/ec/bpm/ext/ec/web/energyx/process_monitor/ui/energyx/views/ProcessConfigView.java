/*
 * Edits a monitor's process configuration as a table, with one row per DbProcessConfig. Each row
 * has a hidden numeric id, a popup column for picking a process template, and a hidden column
 * holding the process reference as JSON. fromRow and toRow convert between rows and items and read
 * the same three columns by name, so initTable must create the column fields before either one
 * runs. The popup's settings depend on the functional area value and are rebuilt whenever it
 * changes.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.IViewValue;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.web.energyx.common.views.ProcessTemplateNameListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbProcessConfig;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.PopupTableColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

public class ProcessConfigView extends TableViewBase<DbProcessConfig> {

    /**
     * Passed to the popup configuration, and may still be null when initTable first builds the
     * popup.
     */
    private IViewValue functionalAreaId;

    protected PopupTableColumn processTemplateColumn;
    protected TableColumn idColumn;
    protected TableColumn processRefJsonColumn;
    
    public ProcessConfigView(EcViewRef of) {
        super(of);
    }
    
    @Override
    protected void initTable(Table table) {
        idColumn = TableColumnFactory.createHidden("id");
        processTemplateColumn = new PopupTableColumn("process_template", "Process Template");
        processTemplateColumn.withWidth(170);
        processTemplateColumn.withMandatory(true);
        
        processRefJsonColumn = TableColumnFactory.createHidden("process_ref_json").withColumn(4);
        
        table.addColumn(idColumn);
        table.addColumn(processTemplateColumn);
        table.addColumn(processRefJsonColumn);
        
        
        // Also runs from setFunctionalAreaId. It reads both column fields, so it can only build
        // the popup meta once they exist.
        syncProcessTemplateColumnSettings();
        
        table.refreshColumnOrder();
    }
    
    private void syncProcessTemplateColumnSettings() {
        EcPresentationMeta meta = new EcPresentationMeta();
        // Gives the popup the functional area and the names of the hidden JSON column and the
        // template column.
        ProcessTemplateNameListViewController.configureAsPopup(meta, functionalAreaId, processRefJsonColumn.name(), processTemplateColumn.name());
        processTemplateColumn.withMeta(meta);
    }
    
    @Override
    protected DbProcessConfig fromRow(TableRow row) {
        TableCell idCell = row.cell(idColumn.name());
        TableCell processTemplateCell = row.cell(processTemplateColumn.name());
        TableCell processRefCell = row.cell(processRefJsonColumn.name());
        
        ProcessTemplateInfo pt = null;
        Long id = null;
        
        // An empty or missing id cell leaves id null.
        if (idCell != null && !Strings.isNullOrEmpty(idCell.value()))
            id = Long.parseLong(idCell.value());
        
        // A template is built only when both the JSON reference and the template cell are filled.
        // The template cell's value is parsed as the numeric template id and its text becomes the
        // name. The deployment and process ids come from the parsed reference.
        if (processRefCell != null && !Strings.isNullOrEmpty(processRefCell.value())
                && processTemplateCell != null && !Strings.isNullOrEmpty(processTemplateCell.value())) {
            ProcessRef processRef = ProcessRef.of(Refs.fromJson(processRefCell.value()));
            pt = new ProcessTemplateInfo(ProcessTemplateRef.of(Long.parseLong(processTemplateCell.value())),
                                            processRef.deploymentId(), processRef.processId(),
                                            processTemplateColumn.getCellText(processTemplateCell), null);
        }
        
        // A row with neither a template nor an id yields no item. A row with a template but no id
        // gets id 0.
        if (pt == null && id == null)
            return null;
        
        return new DbProcessConfig(pt, id == null ? 0 : id);
    }

    @Override
    protected TableRow toRow(DbProcessConfig item) {
        // Mirrors fromRow. With no template, the JSON and template cells get empty strings;
        // otherwise the template cell takes the business action id as its value and the business
        // action name as its text.
        TableRow row = new TableRow().addCell(idColumn.createCell(Strings.toString(item.getId())))
                                        .addCell(processRefJsonColumn.createCell(item.getProcessTemplate() == null ? "" : Refs.toJson(item.getProcessTemplate().toProcessRef())))
                                        .addCell(processTemplateColumn.createCell(
                                                      item.getProcessTemplate() == null ? "" :
                                                          Strings.toString(item.getProcessTemplate().of().businessActionId()),
                                                          item.getProcessTemplate() == null ? "" : item.getProcessTemplate().businessActionName()));
        return row;
    }
    
    public IViewValue functionalAreaId() {
        return functionalAreaId;
    }
    
    public void setFunctionalAreaId(IViewValue functionalAreaId) {
        this.functionalAreaId = functionalAreaId;
        // Rebuilds the popup meta so the column picks up the new value, which needs initTable to
        // have run first.
        syncProcessTemplateColumnSettings();
    }
}
