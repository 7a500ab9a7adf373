/*
 * Builds a one-row filter form with a date, a functional area picker and a monitor picker, and
 * converts between that form and a MonitorViewerNavigatorViewModel. initComponents creates the
 * three fields that fromForm and fillForm later read and write, so it has to run before either of
 * them. The monitor popup takes the functional area currently in the form as a retrieve argument,
 * which ties the two pickers together. For each picker the form keeps two things: the value (an id
 * or code) and the popup text (a display name). The model stores both.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.NavigatorViewBase;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ec.web.energyx.views.CellLocation;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;

public class MonitorViewerNavigatorView extends NavigatorViewBase<MonitorViewerNavigatorViewModel> {

    /**
     * Field names in the form group. ColMonitor is also the target column for the monitor popup's
     * assignSelection.
     */
    public static final String ColDaytime = "daytime";

    public static final String ColFunctionalArea = "functional_area";

    public static final String ColMonitor = "monitor";

    /**
     * Assigned in initComponents and null before that, so fromForm and fillForm depend on it
     * having run.
     */
    private FormField daytimeField;

    private FormField functionalAreaField;

    private FormField monitorCodeField;

    public MonitorViewerNavigatorView(EcViewRef of) {
        super(of);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        FormGroup group = form().addGroup("");
        // With auto layout off, placement comes from setRow and setStartColumn. All three fields
        // sit on row 1, at columns 1, 3 and 5.
        group.setAutoLayout(false);

        // The default is the current time in long ISO text, although the mask shows only
        // yyyy-MM-dd. fromForm reads it back with parseLongIso.
        daytimeField = group.addField(ColDaytime, Dates.getLongIso(Dates.now()))
                .setLabel("Daytime")
                .setWidth(170)
                .setEditable(true)
                .setAdditionalMeta(
                        new EcPresentationMeta()
                                .setDataType(DataType.Date.getName())
                                .setViewFormatMask("yyyy-MM-dd")
                )
                .setRow(1).setStartColumn(1).setMandatory(true);

        // Selecting a popup row writes its OBJECT_ID into this field as the value, and the NAME
        // column is what the popup returns. Popup caching is off, so the list is not reused from
        // earlier opens.
        functionalAreaField = group.addField(ColFunctionalArea, "")
                .setWidth(170)
                .setLabel("Functional Area")
                .setPopupWidth(250)
                .setPopupHeight(300)
                .setEditable(true)
                .setRow(1).setStartColumn(3).setMandatory(true)
                .setAdditionalMeta(
                        new EcPresentationMeta()
                                .setPopupUrl("/FrontController/com.ec.frmw.co.screens/object_popup?CLASS_NAME=FUNCTIONAL_AREA")
                                .setPopupCache(false)
                                .setPopupReturnColumn("NAME")
                                .setPopupDependency(
                                        PopupDependencyBuilder.join(
                                                PopupDependencyBuilder.assignSelection("OBJECT_ID", "functional_area")
                                        )
                                )
                );

        // The list comes from MonitorListViewController. The selected row's functional_area is
        // passed as functional_area_id, and the chosen row's code is written into this field. This
        // is how the functional area choice feeds the monitor lookup.
        monitorCodeField = group.addField(ColMonitor, "")
                .setWidth(170)
                .setLabel("Monitor")
                .setPopupWidth(250)
                .setPopupHeight(300)
                .setEditable(true)
                .setRow(1).setStartColumn(5).setMandatory(true)
                .setAdditionalMeta(
                        new EcPresentationMeta()
                                .setPopupUrl(ListPopup.getPopupUrl(MonitorListViewController.Id))
                                .setPopupCache(false)
                                .setPopupReturnColumn("name")
                                .setPopupDependency(
                                        PopupDependencyBuilder.join(
                                                PopupDependencyBuilder.offerRetrieveArg("functional_area_id", CellLocation.onSelectedRow("functional_area").getIndicator()),
                                                PopupDependencyBuilder.assignSelection("code", ColMonitor)
                                        )
                                )
                );
    }

    @Override
    protected MonitorViewerNavigatorViewModel fromForm() {
        MonitorViewerNavigatorViewModel model = new MonitorViewerNavigatorViewModel();
        // If parsing throws for any reason, such as text that is not long ISO, daytime becomes
        // null instead of the exception propagating. The controller's LoadView later fills a null
        // daytime with the current time.
        try {
            model.setDaytime(Dates.parseLongIso(daytimeField.value()));
        } catch (Exception e) {
            model.setDaytime(null);
        }
        // value() supplies the id or code and popupText() supplies the display name, so the model
        // holds both halves of each picker.
        model.setFunctionalAreaId(this.functionalAreaField.value());
        model.setFunctionalAreaName(this.functionalAreaField.popupText());
        model.setMonitorCode(this.monitorCodeField.value());
        model.setMonitorName(this.monitorCodeField.popupText());
        return model;
    }

    @Override
    protected void fillForm(MonitorViewerNavigatorViewModel item) {
        // Mirrors fromForm field by field: each value and popup text goes back where it was read
        // from.
        daytimeField.setValue(Dates.getLongIso(item.getDaytime()));
        this.functionalAreaField.setValue(item.getFunctionalAreaId());
        this.functionalAreaField.setPopupText(item.getFunctionalAreaName());
        this.monitorCodeField.setValue(item.getMonitorCode());
        this.monitorCodeField.setPopupText(item.getMonitorName());
    }
}
