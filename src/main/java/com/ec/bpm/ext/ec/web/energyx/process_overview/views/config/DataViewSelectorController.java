/*
 * Loads and saves which data view controller provider the process overview configuration uses. On
 * LoadView it reads the configured provider from IProcessOverviewConfigurationService, turns its
 * class into a type id and display text, and pushes that model into a DataViewSelector. On
 * SaveTableViewModel it takes the first updated model, resolves its type id back to a class,
 * creates a new instance and stores it, or stores null when no class resolves. Both handlers get
 * their services from the current scope.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.reflection.Types;
import com.ec.bpm.util.ui.annotations.UiAnnotations;

import java.util.Arrays;
import java.util.List;

/**
 * ov:ext:dataView:controller controller. Maintains the publication of the configured extended data view
 * controller.
 */
public class DataViewSelectorController extends EcController {
    public DataViewSelectorController(Request request) {
        super(request);
    }

    @Override
    public View createView() {
        return new DataViewSelector((EcViewRef) request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView command) {
        ITypeIdService typeIdService = scope().services().require(ITypeIdService.class);

        IProcessOverviewConfigurationService configService = scope().services().require(
                IProcessOverviewConfigurationService.class);
        IDataViewControllerProvider provider = configService.getExternalDataControllerProvider();
        DataViewSelectorModel model;
        // With no provider configured, an empty model is shown, so the form has no selection.
        if (provider == null) {
            model = new DataViewSelectorModel();
        } else {
            // If the provider's class has no type id, the id is null while the display text still
            // comes from the class's UI annotations.
            model = new DataViewSelectorModel(typeIdService.idOf(provider.getClass()).orElse(null), 
                    UiAnnotations.displayTextOn(provider.getClass()));
        }

        View view = createView();
        view.pushData(model);
        return Arrays.asList(new ViewModelUpdated(request().viewRef(), model),
                             new ViewLoaded(view));
    }

    @Handles(SaveTableViewModel.class)
    public List<Event> handle(SaveTableViewModel command) {
        ITypeIdService typeIdService = scope().services().require(ITypeIdService.class);
        // An empty update list produces no events and leaves the configuration unchanged.
        if (command.getUpdated().isEmpty()) {
            return Arrays.asList();
        } else {
            // Only the first updated row is read, since this view edits a single selection.
            DataViewSelectorModel model = (DataViewSelectorModel)command.getUpdated().get(0);
            IProcessOverviewConfigurationService configService = scope().services()
                    .require(IProcessOverviewConfigurationService.class);
            // An empty type id, or one the type id service cannot resolve, gives null; the raw
            // cast assumes the resolved class implements IDataViewControllerProvider.
            Class<? extends IDataViewControllerProvider> controllerProvider = Strings
                    .isNullOrEmpty(model.getDataViewControllerTypeId()) ? null : (Class) typeIdService
                    .typeOf(model.getDataViewControllerTypeId()).orElse(null);
            if (controllerProvider != null) {
                // A fresh instance is created on every save, so settings held by the previously
                // configured provider are not carried over.
                IDataViewControllerProvider provider = Types
                        .newInstance(controllerProvider);
                configService.setExternalDataControllerProvider(provider);
            } else {
                // Clearing the field or choosing an unknown type therefore removes the configured
                // provider.
                configService.setExternalDataControllerProvider(null);
            }
            // The saved event passes back the command's updated, deleted and added lists
            // unchanged.
            return Arrays.asList(new TableViewModelSaved(request().viewRef(),
                    command.getUpdated(), command.getDeleted(), command.getAdded()));
        }
    }
}
