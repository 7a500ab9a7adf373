/*
 * Table view for editing the list properties of a process template. Each row holds a display
 * order, a name, a label, a hidden read-only flag, a property type picked from a popup, and a
 * hidden template number. toRow turns a model into cells, mapping the property class to a type id
 * and display text through the type-id service. fromRow reverses this, turning the id back into a
 * class. Read-only items get non-editable type, label and order cells. The name cell is editable
 * only on rows pushed as new.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.util.ui.annotations.UiAnnotations;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.NumberColumn;
import com.ec.bpm.util.ui.energyx.components.ObjectColumn;
import com.ec.bpm.util.ui.energyx.components.PopupTableColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.List;

import org.apache.log4j.Logger;

public class ProcessInsListPropertyListView extends TableViewBase<ProcessInsListPropertyListViewModel>{

    private static final Logger log = Logger.getLogger(ProcessInsListPropertyListView.class);

    /**
     * Column names that other code can use to find these cells by name.
     */
    public static final String ColPropertyName = "name";
    public static final String ColProcessTemplateNo = "process_template_no";
    public static final String ColReadOnly = "read_only";
    
    private TableColumn nameColumn;
    private TableColumn labelColumn;
    private ObjectColumn<Boolean> readOnlyIndColumn;
    private PopupTableColumn clazzColumn;
    
    private NumberColumn displayOrderColumn;
    private NumberColumn processTemplateNoColumn;
    
    /**
     * Both toRow and fromRow need this service whenever a row has a property type, so it must be
     * set before rows are converted.
     */
    private ITypeIdService typeIdService;
    
    protected ProcessInsListPropertyListView(EcViewRef of, boolean initTable) {
        super(of, initTable);
    }

    public ProcessInsListPropertyListView(EcViewRef of) {
        super(of);
    }
    
    /**
     * The service is set before pushData so it is already there when the given models are turned
     * into rows.
     */
    public ProcessInsListPropertyListView(EcViewRef of, ITypeIdService typeIdService, List<ProcessInsListPropertyListViewModel> model) {
        super(of);
        setTypeIdService(typeIdService);
        pushData(model);
    }
    
    public void setTypeIdService(ITypeIdService typeIdService) {
        this.typeIdService = typeIdService;
    }
    
    protected void initTable(Table table) {
        // The column is hidden, but it carries each row's template number so fromRow can return it
        // unchanged in the model.
        processTemplateNoColumn = TableColumnFactory.createNumber(ColProcessTemplateNo, "");
        processTemplateNoColumn.withVisible(false);
        nameColumn = TableColumnFactory.createText(ColPropertyName, "Name").withWidth(170).withMandatory(true);
        labelColumn = TableColumnFactory.createText("label", "Label").withWidth(170).withMandatory(false);
        // The read-only flag is kept in a hidden cell as the text of a boolean, written with
        // Boolean.toString and read back with Boolean.parseBoolean.
        readOnlyIndColumn = TableColumnFactory.createHiddenObject(ColReadOnly, Boolean::parseBoolean, b -> Boolean.toString(b));
        clazzColumn = new PopupTableColumn("clazz", "Property Value");
        clazzColumn.withWidth(250);
        clazzColumn.withMandatory(true);
        EcPresentationMeta clazzColumnMeta = new EcPresentationMeta();
        // The popup's behaviour for the type column is configured by
        // ProcessInsListPropertyTypeListViewController, keyed by the column name.
        ProcessInsListPropertyTypeListViewController.configureAsPopup(clazzColumnMeta, clazzColumn.name());
        clazzColumn.withMeta(clazzColumnMeta);
        
        displayOrderColumn = TableColumnFactory.createNumber("order", "Display order");

        table.addColumn(displayOrderColumn);
        table.addColumn(nameColumn);
        table.addColumn(labelColumn);
        table.addColumn(readOnlyIndColumn);
        table.addColumn(clazzColumn);
        table.addColumn(processTemplateNoColumn);
        table.refreshColumnOrder();
    }

    @Override
    protected ProcessInsListPropertyListViewModel fromRow(TableRow row) {
        // A missing type id gives a null class. An id the service does not recognise also gives
        // null, through orElse, instead of failing.
        String classId = clazzColumn.getStringOnRow(row);
        Class<? extends ProcessInsListProperty> propClazz = classId == null
            ? null
            : typeIdService.<ProcessInsListProperty>typeOf(classId)
                        .orElse(null);
        
        return new ProcessInsListPropertyListViewModel(
            processTemplateNoColumn.getLongOnRow(row),
            propClazz,
            nameColumn.getStringOnRow(row),
            labelColumn.getStringOnRow(row),
            displayOrderColumn.getIntOnRow(row),
            readOnlyIndColumn.getValueOnRow(row, false));
    }
    
    @Override
    protected TableRow toRow(ProcessInsListPropertyListViewModel item) {
        // Rows without a property class get null for both the id and the display text, so the
        // popup cell starts empty.
        String classId = item.propertyClazz() == null
            ? null
            : typeIdService.requiredIdOf(item.propertyClazz());
        String classDisplayName = item.propertyClazz() == null
            ? null
            : UiAnnotations.displayTextOn(item.propertyClazz());
        // Editability follows readOnly. For example, with readOnly true, the type, label and order
        // cells are locked; with false they are editable. The name cell is locked in both cases.
        return new TableRow()
                .addCell(clazzColumn
                        .createCell(classId, classDisplayName)
                        .withEditable(!item.readOnly()))
                .addCell(nameColumn
                        .createCell(item.name())
                        .withEditable(false))
                .addCell(labelColumn
                        .createCell(item.label())
                        .withEditable(!item.readOnly()))
                .addCell(readOnlyIndColumn
                        .createCell(item.readOnly()))
                .addCell(displayOrderColumn
                        .createCell(item.order())
                        .withEditable(!item.readOnly()))
                .addCell(processTemplateNoColumn
                        .createCell(item.processTemplateNo()));
    }
    
    @Override
    protected void onNewRowPushed(ProcessInsListPropertyListViewModel model, TableRow row) {
        super.onNewRowPushed(model, row);
        // This overrides the locked name cell from toRow, so a name can be typed only on a newly
        // added row and not on existing ones.
        row.cell(nameColumn.name()).withEditable(true);
    }
}
