/*
 * Chooses the controller for the table of extra data view attributes from the configured provider
 * type rather than from a provider instance. A type that implements IPropertyAssessable gets
 * DataViewAttListController, which edits that provider's properties. Any other type, and a missing
 * type, gets an empty table controller.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.views.EmptyTableViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.web.Controller;
import com.ec.bpm.infrastructure.web.IControllerProvider;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.util.IPropertyAssessable;

/** 
 * Determines the ov:ext:dataView:view content (i.e. the key-value table for the additional
 * attributes in the data view config section) based on the existence class'
 * configuration properties.
 */
public class DataViewConfigViewAttControllerProvider implements IControllerProvider {

    /**
     * @inheritDoc
     */
    @Override
    public Controller getController(Scope scope, Request request) {
        IProcessOverviewConfigurationService configService = scope.services().require(
                IProcessOverviewConfigurationService.class);

        Class<? extends IDataViewControllerProvider> providerType = configService
                .getExternalDataControllerProviderType();
        Controller controller = null;
        // isAssignableFrom also accepts subclasses and implementors, and the null check sends a
        // missing type to the empty table.
        if (providerType != null && IPropertyAssessable.class.isAssignableFrom(providerType)) {
            controller = new DataViewAttListController(request);
        } else {
            controller = new EmptyTableViewController(request);
        }
        return controller;
    }
}
