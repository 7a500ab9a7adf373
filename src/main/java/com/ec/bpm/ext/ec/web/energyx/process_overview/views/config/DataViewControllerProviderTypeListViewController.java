/*
 * Serves a popup list of data view controller provider types and lets forms attach that popup to
 * one of their fields. On LoadView it builds a one-entry model, pushes it into a TypeListView that
 * holds the type id service, and reports ViewModelUpdated followed by ViewLoaded. Forms such as
 * DataViewSelector call configureAsPopup so that a field opens this list through the controller's
 * Id and the chosen type is written back into a named field.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ec.web.energyx.views.TypeListView;
import com.ec.bpm.ec.web.energyx.views.TypeListViewModel;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.EcDaoViewControllerProvider;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;

import java.util.Arrays;
import java.util.List;

/** 
 * Controller for the list of possible extended data view controller.
 */
public class DataViewControllerProviderTypeListViewController extends EcController<List<TypeListViewModel>> {
    /**
     * configureAsPopup builds the popup URL from this value, so the popup always reaches this
     * controller through it.
     */
    public static final String Id = "controller/Thz1tOJa";

    public DataViewControllerProviderTypeListViewController(Request request) {
        super(request);
    }

    @Override
    public View<List<TypeListViewModel>> createView() {
        TypeListView view = new TypeListView((EcViewRef)request().viewRef());
        // Each call builds a new view and gives it the ITypeIdService from the current scope
        // before returning it.
        view.setTypeIdService(scope().services().require(ITypeIdService.class));
        return view;
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView command) {
        // The list always holds exactly one entry, so EcDaoViewControllerProvider is the only type
        // the popup offers.
        List<TypeListViewModel> model = Arrays.asList(new TypeListViewModel(EcDaoViewControllerProvider.class));
        View<List<TypeListViewModel>> view = createView();
        view.pushData(model);
        // The same model list is both pushed into the view and carried by the ViewModelUpdated
        // event.
        return Arrays.asList(new ViewModelUpdated(request().viewRef(), model),
                             new ViewLoaded(view));
    }

    /**
     * Configures a presentation meta as popup list created by this controller.
     * @param returnTypeIdTo target field to store the selected type id into.
     */
    public static void configureAsPopup(EcPresentationMeta fieldMeta, String returnTypeIdTo) {
        fieldMeta.setPopupCache(true);
        fieldMeta.setPopupUrl(ListPopup.getPopupUrl(Id));
        // The popup displays the selected row's text column, while the dependency below copies
        // that row's type into the field named by returnTypeIdTo.
        fieldMeta.setPopupReturnColumn("text");
        fieldMeta.setPopupDependency(PopupDependencyBuilder.join(
                PopupDependencyBuilder.assignSelection("type", returnTypeIdTo)
        ));
    }
}
