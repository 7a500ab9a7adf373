/*
 * Holds one row of a process variable summary: display text, description, summary text, a
 * collection mapping variable refs to values, a kind tag and a data type. The static factories
 * choose the kind tag and data type, while the constructor stores whatever it is given. A null
 * collection is replaced with an empty one at construction. Only type, summary, display text and
 * description can change afterwards; the variables and data type stay as constructed.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.util.ValCollection;

public class VariableValueSummaryViewModel {
    /**
     * Kind tags stored in type. The factories here assign NormalVariable, DataHolder or
     * DataHolderGroup, while setType accepts any string.
     */
    public final static String NormalVariable = "normal_variable";
    public final static String DataHolder = "data_holder";
    public final static String DataHolderGroup = "data_holder_group";
    public final static String SingleDocument = "document";
    public final static String DocumentCollection = "document_collection";
    public final static String Unknown = "unknown";
    
    private String displayText;
    private String summary;
    private ValCollection<VariableInstanceRef, Object> variables;
    private String type;
    private String dataType;
    private String variableDescription;

    public VariableValueSummaryViewModel(
            String displayText,
            String variableDescription,
            String summary,
            ValCollection<VariableInstanceRef, Object> variables,
            String type,
            String dataType) {
        this.displayText = displayText;
        this.summary = summary;
        this.variables = variables;
        this.type = type;
        this.dataType = dataType;
        this.variableDescription = variableDescription;
       // Substituting ValCollection.empty() for null spares callers of variables() a null check,
       // for example when a group is built from a null collection.
       if (this.variables == null) {
           this.variables = ValCollection.empty();
       }
    }
    
    public static VariableValueSummaryViewModel createForNormal(
            String displayText,
            String variableDescription,
            String summary,
            VariableInstanceRef var,
            Object varValue) {
        // Wraps the single var and value in a one-entry collection; the data type is set to the
        // empty string, not null.
        return new VariableValueSummaryViewModel(displayText, variableDescription, summary, 
                ValCollection.build(var, varValue), NormalVariable, "");
    }

    public static VariableValueSummaryViewModel createForDataHolder(
            String displayText,
            String variableDescription,
            String summary,
            VariableInstanceRef var,
            Object varValue,
            String dataType) {
        // Same one-entry wrapping as createForNormal, but the caller's dataType is kept.
        return new VariableValueSummaryViewModel(displayText, variableDescription, summary, 
                ValCollection.build(var, varValue), DataHolder, dataType);
    }

    public static VariableValueSummaryViewModel createForDataHolderGroup(
            String displayText,
            String variableDescription,
            String summary,
            ValCollection<VariableInstanceRef, Object> vars) {
        // The group's data type is fixed to the DocumentCollection tag while its type is
        // DataHolderGroup; vars is passed through, so null becomes empty.
        return new VariableValueSummaryViewModel(displayText, variableDescription, summary, 
                vars, DataHolderGroup, DocumentCollection);
    }

    public String dataType() {
        return dataType;
    }
    
    public String displayText() {
        return displayText;
    }
    
    public String summary() {
        return summary;
    }

    /**
     * Static access to the NormalVariable tag, for comparing with type().
     */
    public static String normalVariable() {
        return NormalVariable;
    }

    public String type() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public ValCollection<VariableInstanceRef, Object> variables() {
        return variables;
    }

    public String variableDescription() {
        return variableDescription;
    }

    public void setVariableDescription(String variableDescription) {
        this.variableDescription = variableDescription;
    }
}
