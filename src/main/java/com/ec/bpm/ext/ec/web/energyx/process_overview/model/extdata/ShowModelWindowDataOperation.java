/*
 * Opens a URL in a new window when performed. perform resolves the stored URL, the operation name
 * as window title and the inherited parameters against the variables from the base class's context
 * extractor. It then emits one NavigationRequested with target NavigationTarget.NewModel for the
 * current view. The URL is saved in the "url" property alongside the base class's entries.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata;

import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.infrastructure.web.ViewOperationContext;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.events.NavigationRequested;
import com.ec.bpm.infrastructure.web.events.NavigationTarget;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.expression.ExpressionResolver;
import com.ec.bpm.util.model.config.GeneralConfiguration;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.util.Arrays;
import java.util.List;

@TypeId("WnIoUk9Q-show_mode_window_data_operation")
@Description(baseName = "Labels", key = "DataOperationViewController.OperationType.Url.Description")
@DisplayText(baseName = "Labels", key = "DataOperationViewController.OperationType.Url")
public class ShowModelWindowDataOperation extends DataOperation {

    /**
     * An expression that is resolved only in perform; it is null until set or configured.
     */
    private String url;

    public ShowModelWindowDataOperation(String name) {
        super(name);
    }

    public ShowModelWindowDataOperation(String name, String url) {
        super(name);
        this.url = url;
    }

    public String url() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<ViewEvent> perform(ViewScope scope, ViewOperationContext context) {
        PropertyAccessor resolverVars = getResolverVars(scope, context);
        ExpressionResolver resolver = new ExpressionResolver();
        String url = resolver.resolveAsString(scope, url(), resolverVars, null);
        // The title is resolved from the name, and name() itself is passed as the last argument
        // where the URL call passes null.
        String windowTitle = resolver.resolveAsString(scope, name(), resolverVars, name());
        PropertyAccessor parametersResolved = resolver.resolveAll(scope, parameters(), resolverVars, null);

        // A URL that resolves to null is sent as an empty string, so the event never carries a
        // null URL.
        if (url == null)
            url = "";

        return Arrays.asList(
                NavigationRequested.forUrl(context.view(), url, windowTitle, NavigationTarget.NewModel, parametersResolved)
        );
    }

    @Override
    public void config(GeneralConfiguration config) {
        super.config(config);
        // Read after super.config; a missing key resets the URL to null.
        this.url = config.properties().getStr("url").orElse(null);
    }

    @Override
    public GeneralConfiguration getConfig() {
        GeneralConfiguration config = super.getConfig();
        // Added to the map that the base class built, next to order, description and parameters.
        config.properties().set("url", url);
        return config;
    }
}
