/*
 * Edits a process-instance list property that reads a jBPM variable value. init resolves the
 * template number from the superclass into a process ref, using the query service. getModel and
 * applyChanges copy the variable ref between the property and the view model. createView passes
 * that process ref to the view, so init must run before createView.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.Ref;
import com.ec.bpm.ec.web.energyx.Constraint;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplate;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmVarValue;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.Refs;

import java.util.Optional;

public class ProcessInsJbpmVarValuePropertyConfigViewController extends ProcessInsListPropertyViewController {

    private Ref processRef;
    
    public ProcessInsJbpmVarValuePropertyConfigViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);
        IQueryService queryService = scope.services().require(IQueryService.class);
        // processRef stays null when there is no template number or the query returns no template;
        // createView still wraps it in a constraint.
        processRef = Optional.ofNullable(templateNo())
                .map(ProcessTemplateRef::of)
                .map(processTemplate -> queryService.query(new GetProcessTemplate(processTemplate)))
                .flatMap(ObjCollection::first)
                .map(ProcessTemplateInfo::toProcessRef)
                .orElse(null);
    }

    @Override
    protected void applyChanges(ProcessInsListProperty prop, Object model) {
        // Both casts assume this controller only gets ProcessInsJbpmVarValue properties and models
        // built by getModel; anything else throws ClassCastException.
        ProcessInsJbpmVarValue typedProp = (ProcessInsJbpmVarValue)prop;
        ProcessInsJbpmVarValuePropertyConfigViewModel typedModel = (ProcessInsJbpmVarValuePropertyConfigViewModel)model;
        typedProp.setVariableRef(typedModel.variable());
    }

    @Override
    protected Object getModel(ProcessInsListProperty prop) {
        // A null property, such as one not yet created, gets a model with no variable selected.
        if (prop == null) {
            return new ProcessInsJbpmVarValuePropertyConfigViewModel(null);
        }
        
        ProcessInsJbpmVarValue typedProp = (ProcessInsJbpmVarValue)prop;
        return new ProcessInsJbpmVarValuePropertyConfigViewModel(typedProp.variableRef());
    }

    @Override
    public View createView() {
        ProcessInsJbpmVarValuePropertyConfigView view = new ProcessInsJbpmVarValuePropertyConfigView((EcViewRef)request().viewRef());
        // The process resolved in init goes to the view as a JSON constraint alongside the
        // variable field.
        view.setProcessRef(new Constraint(Refs.toJson(processRef)));
        view.setReadOnly(isReadOnly());
        return view;
    }
}
