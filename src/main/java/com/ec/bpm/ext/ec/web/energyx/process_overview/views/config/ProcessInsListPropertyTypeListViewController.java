/*
 * Serves a fixed list of nine process-instance value types as a type-list view, and lets a form
 * field open that list as a popup. On LoadView, handle builds one TypeListViewModel per type,
 * pushes the list into a new TypeListView and returns ViewModelUpdated and ViewLoaded events that
 * carry the same list. createView gives the view the scope's ITypeIdService. configureAsPopup is
 * static and needs no request: it points a field's popup at this controller's Id and sets how the
 * picked row flows back.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ec.web.energyx.views.TypeListView;
import com.ec.bpm.ec.web.energyx.views.TypeListViewModel;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsCreator;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsEndTime;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmDeploymentId;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmId;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmProcessId;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmVarValue;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsStartTime;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsState;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsViewerTag;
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

public class ProcessInsListPropertyTypeListViewController extends EcController {

	/**
	 * configureAsPopup passes this value to ListPopup.getPopupUrl, so the popup URL leads here;
	 * changing it changes that URL too.
	 */
	public static final String Id = "controller/3khjAkdK";

	public ProcessInsListPropertyTypeListViewController(Request request) {
		super(request);
	}

	@Override
	public View createView() {
		// The request's view ref is cast to EcViewRef, so a request with any other ref type fails
		// here with a ClassCastException.
		TypeListView view = new TypeListView((EcViewRef)request().viewRef());
		// The type-id service comes from the current scope and is set before the view is returned.
		view.setTypeIdService(scope().services().require(ITypeIdService.class));
			
		return view;
	}
	
	@Handles(LoadView.class)
	public List<Event> handle(LoadView command) {
		// The order here is the order the view and the ViewModelUpdated event receive;
		// Arrays.asList gives a fixed-size list, so entries cannot be added or removed later.
		List<TypeListViewModel> model = Arrays.asList(
			new TypeListViewModel(ProcessInsJbpmId.class),
			new TypeListViewModel(ProcessInsState.class),
			new TypeListViewModel(ProcessInsStartTime.class),
			new TypeListViewModel(ProcessInsEndTime.class),
			new TypeListViewModel(ProcessInsCreator.class),
			new TypeListViewModel(ProcessInsJbpmDeploymentId.class),
			new TypeListViewModel(ProcessInsJbpmProcessId.class),
			new TypeListViewModel(ProcessInsJbpmVarValue.class),	
			new TypeListViewModel(ProcessInsViewerTag.class)
		);

		View view = createView();
		// The same list object is pushed into the view and sent in the event below, so both see
		// identical entries.
		view.pushData(model);
		
		return Arrays.asList(
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view)
		);
	}
	
	public static void configureAsPopup(EcPresentationMeta fieldMeta, String returnSelectionTo) {
		// The popup content is a fixed list, so it is marked cacheable.
		fieldMeta.setPopupCache(true);
		fieldMeta.setPopupUrl(ListPopup.getPopupUrl(ProcessInsListPropertyTypeListViewController.Id));
		// The picked row's "text" column is the value returned to the field.
		fieldMeta.setPopupReturnColumn("text");
		// One dependency is built: assignSelection with "type" and the returnSelectionTo field
		// name, wrapped by join.
		fieldMeta.setPopupDependency(PopupDependencyBuilder.join(
			PopupDependencyBuilder.assignSelection("type", returnSelectionTo)
		));  
	}

}
