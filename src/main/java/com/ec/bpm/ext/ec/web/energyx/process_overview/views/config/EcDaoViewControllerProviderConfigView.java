/*
 * Form view that edits the two XML path settings of the EcDaoViewControllerProvider configuration.
 * initComponents adds a "default" group with two editable text fields and keeps references to both
 * fields. fromForm reads those fields into a new model, and fillForm copies a model's paths into
 * them. Both methods use the stored field references, so they rely on initComponents having
 * already run.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.FormViewBase;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;

public class EcDaoViewControllerProviderConfigView extends 
    FormViewBase<EcDaoViewControllerProviderConfigViewModel> {
    
    /**
     * Null until initComponents runs; both fromForm and fillForm read it.
     */
    private FormField queryXmlPathField;

    private FormField layoutXmlPathField;

    public EcDaoViewControllerProviderConfigView(EcViewRef of) {
        super(of);
    }

    public EcDaoViewControllerProviderConfigView(EcViewRef of, EcDaoViewControllerProviderConfigViewModel model) {
        super(of, model);
    }

    @Override
    protected void initComponents() {
        // The superclass set-up runs first because form() has to be ready before a group can be
        // added.
        super.initComponents();
        FormGroup group = form().addGroup("default");
        // Starts empty; the field is 250 wide with a 90-wide label, and layoutXmlPathField below
        // uses the same sizes.
        queryXmlPathField = group.addField("query_xml_path", "")
                .setLabel("Query XML URL")
                .setWidth(250)
                .setEditable(true)
                .setLabelWidth(90);
        
        layoutXmlPathField = group.addField("layout_xml_path", "")
                .setLabel("Layout XML URL")
                .setWidth(250)
                .setEditable(true)
                .setLabelWidth(90);
    }
    

    @Override
    protected EcDaoViewControllerProviderConfigViewModel fromForm() {
        return new EcDaoViewControllerProviderConfigViewModel(queryXmlPathField.value(),
                layoutXmlPathField.value());
    }

    @Override
    protected void fillForm(EcDaoViewControllerProviderConfigViewModel item) {
        // item must not be null, because both getters are called on it directly.
        queryXmlPathField.setValue(item.getQueryXmlPath());
        layoutXmlPathField.setValue(item.getLayoutXmlPath());
    }
    
    
}
