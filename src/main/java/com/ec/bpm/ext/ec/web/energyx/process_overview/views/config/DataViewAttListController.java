/*
 * Shows the configured external data view provider's key-value properties as an editable table and
 * saves table edits back to them. On load it asks the configuration service for the current
 * provider. If the provider exposes properties, it builds one row per property, sorted by name;
 * otherwise it builds no rows. It then pushes the rows into a fresh view and returns a
 * model-updated event and a view-loaded event. On save it applies the updated, deleted and added
 * rows to the provider's properties and then hands the provider back to the service. New rows
 * start with an empty name and value.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.IDataViewControllerProvider;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.IPropertyAssessable;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataViewAttListController extends EcController<List<DataViewAttListModel>> {
	public DataViewAttListController(Request request) {
		super(request);
	}

	@Override
	public View<List<DataViewAttListModel>> createView() {
		return new DataViewAttList((EcViewRef) request().viewRef());
	}

	@Handles(LoadView.class)
	public List<Event> handle(LoadView command) {
		IProcessOverviewConfigurationService configService = scope().services()
				.require(IProcessOverviewConfigurationService.class);
		IDataViewControllerProvider provider = configService.getExternalDataControllerProvider();

		List<DataViewAttListModel> model = null;
		if (provider instanceof IPropertyAssessable) {
			PropertyAccessor properties = ((IPropertyAssessable)provider).properties();
			// Sized to the property count; each pair's first part becomes the row name and its
			// second part is turned into text with Strings.toString.
			List<DataViewAttListModel> actualModel = new ArrayList<DataViewAttListModel>(properties.size());
			properties.forEach(p -> {
				actualModel.add(new DataViewAttListModel(p.first(), Strings.toString(p.second())));	
			});
			// Rows are ordered by String.compareTo on the name, so "beta", "Alpha", "alpha" come
			// out as "Alpha", "alpha", "beta".
			actualModel.sort((m1, m2) -> m1.getName().compareTo(m2.getName()));
			model = actualModel;
		} else {
			model = Collections.emptyList();
		}
		
		// The view and the ViewModelUpdated event are given the same list instance.
		View<List<DataViewAttListModel>> view = createView();
		view.pushData(model);
		return Arrays.asList(new ViewModelUpdated(request().viewRef(), model),
							 new ViewLoaded(view));
	}
	
	@Handles(SaveTableViewModel.class)
	public List<Event> handle(SaveTableViewModel command) {
		IProcessOverviewConfigurationService configService = scope().services()
				.require(IProcessOverviewConfigurationService.class);

		IDataViewControllerProvider provider = configService.getExternalDataControllerProvider();

		// Providers without properties save nothing and report a save with three empty lists.
		if (provider instanceof IPropertyAssessable) {
			PropertyAccessor prop = ((IPropertyAssessable)provider).properties();
			// Updates run first, then deletes, then adds, so a name that is both deleted and added
			// keeps the added value: deleting "x" and adding "x"="1" leaves x=1.
			for (Object updatedObject: command.getUpdated()) {
				// Every row in the command is cast to DataViewAttListModel, so a row of any other
				// type fails with a ClassCastException.
				DataViewAttListModel updated = (DataViewAttListModel)updatedObject;
				prop.set(updated.getName(), updated.getValue());
			}
			for (Object deletedObject: command.getDeleted()) {
				DataViewAttListModel deleted = (DataViewAttListModel)deletedObject;
				prop.remove(deleted.getName());
			}
			for (Object addedObject: command.getAdded()) {
				DataViewAttListModel added = (DataViewAttListModel)addedObject;
				prop.set(added.getName(), added.getValue());
			}
			// The edited provider is passed back to the service so the changed properties take
			// effect in the configuration.
			configService.setExternalDataControllerProvider(provider);
			return Collections.singletonList(new TableViewModelSaved(request().viewRef(),
			        command.getUpdated(), 
			        command.getDeleted(), 
			        command.getAdded()));
		}

		return Collections.singletonList(new TableViewModelSaved(request().viewRef(),
                        Collections.emptyList(), 
                        Collections.emptyList(), 
                        Collections.emptyList()));
	}
	
	@Handles(CreateDefaultTableViewRowModel.class)
	public List<Event> handle(CreateDefaultTableViewRowModel command) {
		// The default new row has both name and value set to the empty string.
		return Collections.singletonList(new TableViewRowModelCreated(
				request().viewRef(), 
				new DataViewAttListModel("", "")));
	}
}
