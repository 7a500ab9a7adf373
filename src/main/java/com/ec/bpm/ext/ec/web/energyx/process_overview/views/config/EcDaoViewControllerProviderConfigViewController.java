/*
 * Loads and saves the EcDaoViewControllerProvider configuration form. On load it reads the current
 * provider from the configuration service, builds the model from it when it is an
 * EcDaoViewControllerProvider and uses an empty model otherwise, then pushes the model into a new
 * view and returns update and loaded events. On save it takes the edited model, applies it to the
 * current provider and writes the provider back through the service. Save works only when the
 * configured provider is still of that type.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.EcDaoViewControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;

import java.util.Arrays;
import java.util.List;

/** 
 * Controller for the configuration UI of the EcDaoViewControllerProvider.
 */
public class EcDaoViewControllerProviderConfigViewController extends EcController {
    public EcDaoViewControllerProviderConfigViewController(Request request) {
        super(request);
    }

    @Override
    public View createView() {
        return new EcDaoViewControllerProviderConfigView((EcViewRef) request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView command) {
        IProcessOverviewConfigurationService configService = scope().services().require(
                IProcessOverviewConfigurationService.class);

        IDataViewControllerProvider provider = configService.getExternalDataControllerProvider();

        EcDaoViewControllerProviderConfigViewModel model;
        // An instance of any other provider type gets the empty model, so the form shows blank
        // fields.
        if (provider instanceof EcDaoViewControllerProvider) {
            model = EcDaoViewControllerProviderConfigViewModel.ofProvider((EcDaoViewControllerProvider)provider);
        } else {
            model = EcDaoViewControllerProviderConfigViewModel.empty();
        }

        View view = createView();
        view.pushData(model);
        return Arrays.asList(new ViewModelUpdated(request().viewRef(), model), new ViewLoaded(view));
    }

    @Handles(SaveTableViewModel.class)
    public List<Event> handle(SaveTableViewModel command) {
        IProcessOverviewConfigurationService configService = scope().services().require(
                IProcessOverviewConfigurationService.class);

        // The form sends a single edited model, so only the first updated entry is read; an empty
        // updated list makes get(0) throw.
        EcDaoViewControllerProviderConfigViewModel updated = (EcDaoViewControllerProviderConfigViewModel) command
                .getUpdated().get(0);
        
        IDataViewControllerProvider provider = configService.getExternalDataControllerProvider();
        if (provider instanceof EcDaoViewControllerProvider) {
            // The model is applied to the provider fetched from the service, and that same
            // provider object is then set back so the new paths take effect.
            updated.apply((EcDaoViewControllerProvider)provider);
            configService.setExternalDataControllerProvider(provider);
            // The saved event reports just the edited model, with no deleted or added rows.
            return Arrays.asList(new TableViewModelSaved(request().viewRef(), Arrays.asList(updated),
                Arrays.asList(), Arrays.asList()));            
        } else {
            // When the provider is not an EcDaoViewControllerProvider, nothing is applied and no
            // event is returned, so no save is reported.
            return Arrays.asList();
        }
    }
}
