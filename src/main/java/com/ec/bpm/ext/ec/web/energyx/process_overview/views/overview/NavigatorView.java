/*
 * Builds a single-row navigator form with date range, functional area, process template and
 * process date-variable inputs, and converts between that form and a NavigatorViewModel.
 * initComponents creates the fields and their popup metadata. fromForm reads the field values back
 * into a fresh model, and fillForm writes a model into the fields. Daytimes pass through the form
 * as long ISO strings, and the process reference passes through as JSON in a hidden field, so
 * fillForm and fromForm must stay symmetric for a model to survive a round trip.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.NavigatorViewBase;
import com.ec.bpm.ec.web.energyx.views.CellLocation;
import com.ec.bpm.ext.ec.web.energyx.common.views.ProcessTemplateDateParameterListController;
import com.ec.bpm.ext.ec.web.energyx.common.views.ProcessTemplateNameListViewController;
import com.ec.bpm.infrastructure.web.ViewException;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;

import java.time.LocalDateTime;
import java.util.ResourceBundle;

public class NavigatorView extends NavigatorViewBase<NavigatorViewModel> {

    /**
     * Key name for navigator "from daytime".
     */
    public final static String ColFromDaytime = "from_daytime";
    /**
     * Key name for navigator "to daytime".
     */
    public final static String ColToDaytime = "to_daytime";
    /**
     * Key name for navigator "functional area".
     */
    public final static String ColFunctionalArea = "functional_area";
    /**
     * Key name for navigator "process template".
     */
    public final static String ColProcessTemplate = "process_template";
    /**
     * Key name for navigator "process daytime variable".
     */
    public final static String ColProcessDaytimeVar = "process_daytime_var";
    /**
     * Key name for navigator "process ref".
     */
    public final static String ColProcessRef = "process_ref";


    /**
     * Field for input of navigator "from daytime".
     */
    private FormField fromDaytimeField;
    /**
     * Field for input of navigator "to daytime".
     */
    private FormField toDaytimeField;
    /**
     * Field for input of navigator "functional area".
     */
    private FormField functionalAreaField;
    /**
     * Field for input of navigator "process template".
     */
    private FormField processTemplateField;
    /**
     * Field for input of navigator "process reference".
     */
    private FormField processRefField;
    /**
     * Field for input of navigator "process daytime variable".
     */
    private FormField processDaytimeVarField;

    /**
     * Construct the service view.
     *
     * @param viewRef The reference.
     */
    public NavigatorView(EcViewRef viewRef) {
        super(viewRef);
    }

    /**
     * Construct the service view.
     *
     * @param viewRef The reference.
     * @param model The view model.
     */
    public NavigatorView(EcViewRef viewRef, NavigatorViewModel model) {
        super(viewRef, model);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // The bundle is loaded once for all labels; getString throws MissingResourceException if
        // any General.* key used below is absent, which aborts component initialization.
        final ResourceBundle texts = ResourceBundle.getBundle("Labels");

        // Add new group without display text.
        FormGroup group = form().addGroup("");
        // Auto layout is off, so every field below needs an explicit row and start column; all
        // fields sit on row 1, at columns 1, 3, 5, 7, 8 and 10.
        group.setAutoLayout(false);

        // From daytime field.
        this.fromDaytimeField = group.addField(ColFromDaytime, "")
            .setLabel(texts.getString("General.FromDaytime"))
            .setWidth(100).setEditable(true).setAdditionalMeta(
                new EcPresentationMeta().setDataType(DataType.Date.getName()).setViewFormatMask("yyyy-MM-dd")
            )
            .setRow(1).setStartColumn(1)
            .setMandatory(true);

        // To daytime field.
        this.toDaytimeField = group.addField(ColToDaytime, "")
            .setLabel(texts.getString("General.ToDaytime"))
            .setWidth(100).setEditable(true).setAdditionalMeta(
                new EcPresentationMeta().setDataType(DataType.Date.getName()).setViewFormatMask("yyyy-MM-dd")
            )
            .setRow(1).setStartColumn(3)
            .setMandatory(true);

        // Functional area field.
        this.functionalAreaField = group.addField(ColFunctionalArea, "").setWidth(100)
            .setLabel(texts.getString("General.FunctionalArea"))
            .setPopupWidth(250).setPopupHeight(300)
            .setEditable(true).setRow(1).setStartColumn(5)
            .setMandatory(true)
            .setAdditionalMeta(
                new EcPresentationMeta()
                    .setPopupUrl("/FrontController/com.ec.frmw.co.screens/object_popup?CLASS_NAME=FUNCTIONAL_AREA")
                    .setPopupCache(false)
                    .setPopupReturnColumn("NAME")
                    .setPopupDependency(PopupDependencyBuilder.join(
                        PopupDependencyBuilder.assignSelection("OBJECT_ID", ColFunctionalArea)
                    ))
            );

        // Process ref.
        this.processRefField = group.addField(ColProcessRef, "");
        // Hidden holder for the chosen process reference as JSON: fromForm parses it with
        // Refs.fromJson, fillForm writes it with Refs.toJson, and an empty value means no
        // reference.
        this.processRefField.setVisible(false);
        this.processRefField.setRow(1).setStartColumn(7);

        // Process template field.
        this.processTemplateField = group.addField(ColProcessTemplate, "");
        this.processTemplateField.setWidth(200);
        this.processTemplateField.setLabel(texts.getString("General.ProcessTemplate"));
        this.processTemplateField.setEditable(true);
        this.processTemplateField.setRow(1).setStartColumn(8);

        EcPresentationMeta processTemplateFieldPopupMeta = new EcPresentationMeta();
        // The template popup is given the functional area cell on the selected row and the names
        // of the hidden ref field and this field, so functionalAreaField and processRefField must
        // already exist at this point.
        ProcessTemplateNameListViewController.configureAsPopup(
            processTemplateFieldPopupMeta,
            CellLocation.onSelectedRow(functionalAreaField.name()),
            processRefField.name(),
            processTemplateField.name()
        );
        this.processTemplateField.setAdditionalMeta(processTemplateFieldPopupMeta);

        // Process daytime variable field.
        this.processDaytimeVarField = group.addField(ColProcessDaytimeVar, "");
        this.processDaytimeVarField.setWidth(100);
        this.processDaytimeVarField.setLabel(texts.getString("General.ProcessDaytimeVar"));
        this.processDaytimeVarField.setEditable(true);
        this.processDaytimeVarField.setRow(1).setStartColumn(10);
        this.processDaytimeVarField.setMandatory(false);

        EcPresentationMeta processDaytimeVarFieldPopupMeta = new EcPresentationMeta();
        // Same pattern for the date variable popup, keyed on the template field's selected-row
        // cell, which is why the template field is created before this one.
        ProcessTemplateDateParameterListController.configureAsPopup(
            processDaytimeVarFieldPopupMeta,
            CellLocation.onSelectedRow(processTemplateField.name()),
            processDaytimeVarField.name()
        );
        this.processDaytimeVarField.setAdditionalMeta(processDaytimeVarFieldPopupMeta);
    }

    @Override
    protected NavigatorViewModel fromForm() {

        // Both dates are parsed before the model is built, so a malformed string aborts with a
        // ViewException and no partial model is returned; an empty field gives null.
        LocalDateTime from = parseDaytime(fromDaytimeField.value());
        LocalDateTime to = parseDaytime(toDaytimeField.value());
        // An empty template field yields null; a non-numeric value reaches Long.parseLong, whose
        // NumberFormatException is not wrapped in a ViewException here.
        Long processTemplateNo = parseProcessTemplateNo(processTemplateField.value());
        // Empty means no process reference was chosen; otherwise the hidden field holds the JSON
        // that fillForm wrote.
        Ref processRef = Strings.isNullOrEmpty(processRefField.value()) ? null : Refs.fromJson(processRefField.value());

        // Return bean.
        NavigatorViewModel model = new NavigatorViewModel();
        model.setFromDaytime(from);
        model.setToDaytime(to);
        // Passed through Strings.emptyDef with a null default, so a blank functional area ID is
        // handled through that call rather than stored as raw field text.
        model.setFunctionalAreaId(Strings.emptyDef(functionalAreaField.value(), null));
        // Names come from the popup display text, not the stored value; for the template, the
        // value is the number and the text is its name.
        model.setFunctionalAreaName(functionalAreaField.popupText());
        model.setProcessTemplateName(processTemplateField.popupText());
        model.setProcessTemplateNo(processTemplateNo);
        model.setProcessRef(processRef);
        model.setDaytimeVar(Strings.emptyDef(processDaytimeVarField.value(), null));
        return model;
    }

    /**
     * Returns null for null or empty input, otherwise the decimal value; for example "42" gives
     * 42L.
     */
    private Long parseProcessTemplateNo(String processTemplateNoStr) {
        Long processTemplateNo = null;
        if (!Strings.isNullOrEmpty(processTemplateNoStr)) {
            processTemplateNo = Long.parseLong(processTemplateNoStr);
        }
        return processTemplateNo;
    }

    /**
     * Converts long ISO daytime text with Dates.parseLongIsoAsLocal and returns null for null or
     * empty input. Any parsing failure becomes a ViewException that carries the bad text, a hint
     * for the user and the original cause.
     */
    private LocalDateTime parseDaytime(String daytimeStr) {
        LocalDateTime daytime = null;
        if (!Strings.isNullOrEmpty(daytimeStr)) {
            try {
                daytime = Dates.parseLongIsoAsLocal(daytimeStr);
            } catch (Exception e) {
                throw new ViewException(
                    "Cannot parse daytime string '" + daytimeStr + "'",
                    "Correct your input and try again",
                    e
                );
            }
        }
        return daytime;
    }

    @Override
    protected void fillForm(NavigatorViewModel item) {

        // Each daytime is converted to a Date and written as long ISO text, the form that
        // parseDaytime expects; a null daytime clears the field.
        fromDaytimeField.setValue(item.getFromDaytime() == null ? null : Dates.getLongIso(Dates.asDate(item.getFromDaytime())));
        toDaytimeField.setValue(item.getToDaytime() == null ? null : Dates.getLongIso(Dates.asDate(item.getToDaytime())));
        functionalAreaField.setValue(item.getFunctionalAreaId());
        functionalAreaField.setPopupText(item.getFunctionalAreaName());

        // A null template number is written using the empty-string fallback, which fromForm reads
        // back as null.
        processTemplateField.setValue(Strings.toString(item.getProcessTemplateNo(), ""));
        processTemplateField.setPopupText(item.getProcessTemplateName());

        // A missing reference is written as an empty string rather than null, which matches the
        // isNullOrEmpty check in fromForm.
        processRefField.setValue(item.getProcessRef() == null ? "" : Refs.toJson(item.getProcessRef()));

        // The variable name serves as both the stored value and the displayed text, so the model
        // keeps no separate label for it.
        processDaytimeVarField.setValue(item.getDaytimeVar());
        processDaytimeVarField.setPopupText(item.getDaytimeVar());
    }
}
