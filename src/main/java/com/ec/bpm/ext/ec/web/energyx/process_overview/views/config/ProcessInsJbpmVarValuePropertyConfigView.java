/*
 * Edits a single variable reference through a form with one popup field. fillForm writes the
 * model's VariableRef into the field as JSON, and fromForm parses the field back into a new model.
 * The popup that lists variables is configured from the process reference, both in initComponents
 * and whenever setProcessRef supplies a new one, so the list follows the chosen process.
 * initComponents creates the field, so the methods that touch variableRefField rely on it having
 * run first.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.domain.process.model.var.VariableRef;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.IViewValue;
import com.ec.bpm.ec.web.energyx.views.FormViewBase;
import com.ec.bpm.ext.ec.web.energyx.common.views.VariableNameListViewController;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;

public class ProcessInsJbpmVarValuePropertyConfigView extends FormViewBase<ProcessInsJbpmVarValuePropertyConfigViewModel> {

    private IViewValue processRef;
    private boolean isReadOnly;
    
    private FormField variableRefField;
    
    public ProcessInsJbpmVarValuePropertyConfigView(EcViewRef of) {
        super(of);
    }

    public ProcessInsJbpmVarValuePropertyConfigView(EcViewRef of, ProcessInsJbpmVarValuePropertyConfigViewModel model) {
        super(of, model);
    }

    public void setProcessRef(IViewValue value) {
        processRef = value;
        updateVariablePopupConfig(processRef);
    }
    
    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
        variableRefField.setEditable(!readOnly);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        
        FormGroup def = form().addGroup("default");
        variableRefField = def.addField("var_ref", "").setLabel("Variable");
        
        // processRef may still be unset here; the popup is configured again when setProcessRef is
        // called.
        updateVariablePopupConfig(processRef);
        enableEditing();
    }

    private void updateVariablePopupConfig(IViewValue processRef) {
        // Each call builds a fresh meta object that replaces the field's previous additional meta,
        // so the last process reference passed in decides the popup.
        EcPresentationMeta variableNameFieldMeta = new EcPresentationMeta();
        VariableNameListViewController.configureAsPopup(variableNameFieldMeta, processRef, null, null, null, variableRefField.name());
        variableRefField.setAdditionalMeta(variableNameFieldMeta);
    }
    
    public void enableEditing() {
        variableRefField.setEditable(true);
    }

    public void disableEditing() {
        variableRefField.setEditable(false);
    }

    @Override
    protected ProcessInsJbpmVarValuePropertyConfigViewModel fromForm() {
        String value = variableRefField.value();
        VariableRef varRef = null;
        // A null or empty field yields a model whose variable is null, and no parse is attempted.
        if (!Strings.isNullOrEmpty(value)) {
            varRef = VariableRef.of(Refs.fromJson(value));
        }
        return new ProcessInsJbpmVarValuePropertyConfigViewModel(varRef);
    }

    @Override
    protected void fillForm(ProcessInsJbpmVarValuePropertyConfigViewModel item) {
        // fromForm parses this JSON form back, while the popup text shows the variable's scoped id
        // instead of the raw JSON.
        String value = item.variable() == null
            ? null
            : Refs.toJson(item.variable());
        variableRefField.setValue(value);
        variableRefField.setPopupText(ObjectHelper.ifNotNull(item.variable(), ref -> ref.scopedId()));
    }

}
