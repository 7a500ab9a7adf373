/*
 * Asks for a named business action to be run when the operation is performed. perform resolves the
 * stored action name and the inherited parameters as expressions, using variables from the base
 * class's context extractor, and emits one BusinessActionExecutionRequested event for the current
 * view. The action name is saved in the "business_action_name" property, alongside the base
 * class's description, order and parameter entries.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata;

import com.ec.bpm.ec.web.energyx.extensions.BusinessActionExecutionRequested;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.infrastructure.web.ViewOperationContext;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.expression.ExpressionResolver;
import com.ec.bpm.util.model.config.GeneralConfiguration;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.util.Arrays;
import java.util.List;

@TypeId("lllcXK4R-business_action_execution_data_operaion")
@Description(baseName = "Labels", key = "DataOperationViewController.OperationType.BusinessAction.Description")
@DisplayText(baseName = "Labels", key = "DataOperationViewController.OperationType.BusinessAction")
public class BusinessActionExecutionOperation extends DataOperation {

    /**
     * Holds an expression, not a final name, and is resolved only inside perform. It stays null
     * when built with the one-argument constructor or loaded from a config without the key.
     */
    private String businessActionName;

    public BusinessActionExecutionOperation(String name) {
        super(name);
    }

    public BusinessActionExecutionOperation(String name, String businessActionName) {
        super(name);
        this.businessActionName = businessActionName;
    }

    public String businessActionName() {
        return this.businessActionName;
    }

    public void setBusinessActionName(String businessActionName) {
        this.businessActionName = businessActionName;
    }

    /**
     * getResolverVars throws IllegalStateException if no context extractor has been set, so
     * setContextPropertyExtractor must be called before this. Each call resolves afresh, and the
     * stored expression is left unchanged.
     */
    public List<ViewEvent> perform(ViewScope scope, ViewOperationContext context) {
        PropertyAccessor resolverVars = getResolverVars(scope, context);
        ExpressionResolver resolver = new ExpressionResolver();
        String businessActionName = resolver.resolveAsString(scope, businessActionName(), resolverVars, null);
        PropertyAccessor processActionAttributes = resolver.resolveAll(scope, this.parameters(), resolverVars, null);

        return Arrays.asList(
                new BusinessActionExecutionRequested(context.view(), businessActionName, processActionAttributes, false)
        );
    }

    @Override
    public void config(GeneralConfiguration config) {
        super.config(config);
        // Runs after super.config so the base fields load first. A missing key sets the name to
        // null rather than keeping a previous value.
        this.businessActionName = config.properties().getStr("business_action_name").orElse(null);
    }

    @Override
    public GeneralConfiguration getConfig() {
        GeneralConfiguration config = super.getConfig();
        // Added to the map that the base class built, so one config carries order, description,
        // parameters and this name.
        config.properties().set("business_action_name", businessActionName);
        return config;
    }
}
