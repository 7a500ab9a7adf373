/*
 * Chooses the controller for the data view configuration form from the configured provider type.
 * Only EcDaoViewControllerProvider itself gets its own configuration form controller; every other
 * type gets an empty form.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.views.EmptyFormViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.EcDaoViewControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.web.Controller;
import com.ec.bpm.infrastructure.web.IControllerProvider;
import com.ec.bpm.infrastructure.web.Request;

/** 
 * Determines the ov:ext:dataView:view content based on the external
 * data view controller type configuration.
 */
public class DataViewConfigViewControllerProvider implements IControllerProvider {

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
        // equals requires the exact class, so a subclass of EcDaoViewControllerProvider gets the
        // empty form. A null type is also false here.
        if (EcDaoViewControllerProvider.class.equals(providerType)) {
            controller = new EcDaoViewControllerProviderConfigViewController(request);
        } else {
            controller = new EmptyFormViewController(request, "");
        }
        return controller;
    }

}
