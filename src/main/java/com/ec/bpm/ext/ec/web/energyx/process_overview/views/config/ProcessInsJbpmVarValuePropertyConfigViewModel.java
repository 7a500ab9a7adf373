/*
 * Holds the one VariableRef edited by the JBPM variable value property form; a null reference
 * means no variable is selected, which is what an empty field produces.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.domain.process.model.var.VariableRef;

public class ProcessInsJbpmVarValuePropertyConfigViewModel {
    
    private VariableRef varRef;

    public ProcessInsJbpmVarValuePropertyConfigViewModel(VariableRef varRef) {
        this.varRef = varRef;
    }
    
    public ProcessInsJbpmVarValuePropertyConfigViewModel() {
    }
    
    public VariableRef variable() {
        return varRef;
    }
    
    public void setVariable(VariableRef varRef) {
        this.varRef = varRef;
    }
    
}
