/*
 * Form with one editable field for choosing a data view controller type, backed by
 * DataViewSelectorModel. initComponents builds the field in a default group and attaches popup
 * meta from DataViewControllerProviderTypeListViewController, so the type list opens from it and
 * writes the chosen type back into the same field. fillForm and fromForm map the model's type id
 * to the field value and its name to the popup text, in both directions.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.FormViewBase;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;

/**
 * ov:ext:dataView:controller view. Allows the user to choose an extended data
 * view controller implementation.
 */
public class DataViewSelector extends FormViewBase<DataViewSelectorModel> {
    /**
     * Created in initComponents, so fillForm and fromForm only work after that has run.
     */
    private FormField dataViewTypeField;
    
    public DataViewSelector(EcViewRef of) {
        super(of);
    }

    public DataViewSelector(EcViewRef of, DataViewSelectorModel model) {
        super(of, model);
    }
    
    /**
     * @inheritDoc
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        FormGroup group = form().addGroup("default");
        dataViewTypeField = group.addField("provider", "");
        dataViewTypeField.setLabelWidth(90);
        dataViewTypeField.setLabel("Data View Type");
        dataViewTypeField.setEditable(true);

        EcPresentationMeta popupMeta = new EcPresentationMeta();
        // Passing the field's own name makes the popup store the selected type id back into this
        // same field.
        DataViewControllerProviderTypeListViewController.configureAsPopup(
                popupMeta, 
                dataViewTypeField.name());
        dataViewTypeField.setAdditionalMeta(popupMeta);
        dataViewTypeField.setWidth(170);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected DataViewSelectorModel fromForm() {
        // The field value becomes the type id and the popup text becomes the name, the reverse of
        // fillForm.
        return new DataViewSelectorModel(dataViewTypeField.value(), dataViewTypeField.popupText());
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void fillForm(DataViewSelectorModel item) {
        dataViewTypeField.setValue(item.getDataViewControllerTypeId());
        dataViewTypeField.setPopupText(item.getDataViewControllerName());
    }
}
