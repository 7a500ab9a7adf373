package com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata;

import com.ec.bpm.ec.web.energyx.views.EmptyTableViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.web.Controller;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.util.model.config.GeneralConfiguration;

/**
 * Picks 'IDataViewControllerProvider' from configuration and uses this provider to create the controller for the requested type.
 * If none is specified in the configuration, an EmptyTableViewController will be created.
 */
public class DataViewControllerProviderMaster  implements IDataViewControllerProvider {


    /**
     * The provider is looked up on every call, so a change in the process overview configuration
     * applies to the next request. Without one, an empty table is shown.
     */
    @Override
    public Controller getController(Scope scope, Request request) {
        IProcessOverviewConfigurationService configurationService = scope.services().require(IProcessOverviewConfigurationService.class);
        IDataViewControllerProvider provider = configurationService.getExternalDataControllerProvider();

        if (provider == null)
            return new EmptyTableViewController(request);
        else
            return provider.getController(scope, request);
    }

    /**
     * Holds no state of its own; all settings come from the configured provider.
     */
    @Override
    public void config(GeneralConfiguration config) {
    }

    @Override
    public GeneralConfiguration getConfig() {
        return new GeneralConfiguration();
    }
}
