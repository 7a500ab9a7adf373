/*
 * Table view that turns MonitorListViewModel items into rows of five columns (code, name,
 * functional area popup, monitor type popup, description) and turns edited rows back into models.
 * initTable builds every column and stores it in the fields that toRow, fromRow, onNewRowPushed
 * and listNameAndDescOnly later dereference, so it must run first. The type id service converts
 * the monitor implementation class to a string id for the cell and back again. The code cell is
 * read-only on rows built from existing items and becomes editable only on newly pushed rows.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.annotations.UiAnnotations;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;
import com.ec.bpm.util.ui.energyx.components.PopupTableColumn;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

public class MonitorListView extends TableViewBase<MonitorListViewModel> {
    public static final String ColCode = "code";
    public static final String ColFunctionalAreaId = "functional_area";
    public static final String ColName = "name";

    private TableColumn codeColumn, nameColumn;
    private PopupTableColumn functionalAreaColumn, implColumn;
    private TableColumn descriptionColumn;

    /**
     * Transient, so it is not kept with a serialized view; after the one-argument constructor it
     * stays null until setTypeIdService is called, and toRow or fromRow then fail on any row with
     * a monitor type.
     */
    private transient ITypeIdService typeIdService;

    public MonitorListView(EcViewRef of) {
        super(of);
    }

    public MonitorListView(EcViewRef of, ITypeIdService typeIdService) {
        super(of);
        this.typeIdService = typeIdService;
    }

    public void setTypeIdService(ITypeIdService typeIdService) {
        this.typeIdService = typeIdService;
    }

    /**
     * Column fields are assigned only in initTable, so calling this before the table is
     * initialised throws NullPointerException; the controller calls it for popup clients.
     */
    public void listNameAndDescOnly() {
        nameColumn.withVisible(true);
        descriptionColumn.withVisible(true);

        codeColumn.withVisible(false);
        functionalAreaColumn.withVisible(false);
        implColumn.withVisible(false);
    }

    protected void initTable(Table table) {
        codeColumn = TableColumnFactory.createText(ColCode, "Code", 170, true);
        nameColumn = TableColumnFactory.createText(ColName,"Name",170, true);
        descriptionColumn = TableColumnFactory.createText("description","Description",250,false);

        functionalAreaColumn = new PopupTableColumn(ColFunctionalAreaId, "Functional Area");
        functionalAreaColumn.withMandatory(true);

        // Popup caching is turned off, so each opening of the picker fetches the functional area
        // list again.
        functionalAreaColumn.withPopupUrl("/FrontController/com.ec.frmw.co.screens/object_popup?CLASS_NAME=FUNCTIONAL_AREA");
        functionalAreaColumn.withPopupCacheEnabled(false);
        // The popup's OBJECT_ID selection becomes the cell value (the area id) and its NAME
        // selection fills the display field, which fromRow later reads back through getCellText.
        functionalAreaColumn.appendPopupDependency(PopupDependencyBuilder.assignSelection("OBJECT_ID",functionalAreaColumn.name()));
        functionalAreaColumn.appendPopupDependency(PopupDependencyBuilder.assignSelection("NAME",functionalAreaColumn.popupFieldName()));
        functionalAreaColumn.withPopupWidth(250);
        functionalAreaColumn.withPopupHeight(300);
        functionalAreaColumn.withPopupReturnColumn(2);
        functionalAreaColumn.withWidth(170);
        functionalAreaColumn.withMandatory(true);

        implColumn = new PopupTableColumn("impl", "Monitor Type");
        implColumn.withPopupCacheEnabled(false);
        implColumn.withPopupWidth(250);
        implColumn.withPopupHeight(300);
        implColumn.withWidth(170);
        implColumn.withMandatory(true);

        // The monitor type popup's URL and dependencies are not set here;
        // MonitorImplementationListController.configureAsPopup writes them into a fresh meta keyed
        // by this column's name.
        EcPresentationMeta implColumnMeta = new EcPresentationMeta();
        MonitorImplementationListController.configureAsPopup(
                implColumnMeta,
                implColumn.name()
        );
        implColumn.withMeta(implColumnMeta);

        table.addColumn(codeColumn);
        table.addColumn(nameColumn);
        table.addColumn(functionalAreaColumn);
        table.addColumn(implColumn);
        table.addColumn(descriptionColumn);

        table.refreshColumnOrder();
    }

    /**
     * A cell missing from the row leaves that model field at the default of a new
     * MonitorListViewModel. The functional area cell yields two fields: the id from its value and
     * the name from the column's display text.
     */
    protected MonitorListViewModel fromRow(TableRow row) {
        TableCell codeCell = row.cell(codeColumn.name());
        TableCell nameCell = row.cell(nameColumn.name());
        TableCell functionalAreaCell = row.cell(functionalAreaColumn.name());
        TableCell implCell = row.cell(implColumn.name());
        TableCell descriptionCell = row.cell(descriptionColumn.name());
        
        MonitorListViewModel model = new MonitorListViewModel();
        if (codeCell != null) {
            model.setCode(codeCell.value());
        }
        if (nameCell != null) {
            model.setName(nameCell.value());
        }

        if (functionalAreaCell != null) {
            model.setFunctionalAreaId(functionalAreaCell.value());
            model.setFunctionalAreaName(functionalAreaColumn.getCellText(functionalAreaCell));
        }

        if (descriptionCell != null) {
            model.setDescription(descriptionCell.value());
        }

        if (implCell != null) {
            // A null or empty value gives a null class without consulting the service, and an id
            // the service does not recognise also gives null through orElse(null), so an unknown
            // type is cleared rather than rejected.
            Class implClass = Strings.isNullOrEmpty(implCell.value())
                ? null
                : typeIdService.typeOf(implCell.value()).orElse(null);
            model.setImplClass(implClass);
        }
        return model;
    }

    /**
     * toRow locks the code cell, so new rows reopen it after the base handling; code is only
     * editable when a monitor is first created.
     */
    @Override
    protected void onNewRowPushed(MonitorListViewModel model, TableRow row) {
        super.onNewRowPushed(model, row);

        row.cell(codeColumn.name())
                .withEditable(true);
    }

    protected TableRow toRow(MonitorListViewModel item) {
        TableRow row = new TableRow();

        // A null implementation class leaves both id and display text null, giving a blank monitor
        // type cell; a class the service has no id for gets a display text but a null id.
        String classDisplayName = item.getImplClass() == null
            ? null
            : UiAnnotations.displayTextOn(item.getImplClass());

        String classId = item.getImplClass() == null
            ? null
            : typeIdService.idOf(item.getImplClass()).orElse(null);

        // Code stays read-only on existing rows because the controller deletes monitors by code,
        // so it serves as the row's identity.
        row.addCell(codeColumn.createCell(item.getCode()).withEditable(false));
        row.addCell(nameColumn.createCell(item.getName()));
        row.addCell(functionalAreaColumn.createCell(item.getFunctionalAreaId(), item.getFunctionalAreaName()));
        row.addCell(implColumn.createCell(classId, classDisplayName));
        row.addCell(descriptionColumn.createCell(item.getDescription()));

        return row;
    }
}
