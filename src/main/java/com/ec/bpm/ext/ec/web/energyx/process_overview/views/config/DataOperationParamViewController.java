/*
 * Edits the name/value parameters of one data operation as a table. init reads the operation name
 * from the request. LoadView turns that operation's parameters into rows sorted by name and pushes
 * them to the view. SaveTableViewModel writes edited rows back through the configuration service.
 * CreateDefaultTableViewRowModel supplies a blank row. init must run before the handlers, since
 * they all depend on the stored operation name.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataOperationParamViewController extends EcController<List<DataOperationParamViewModel>>
{
	
	/**
	 * Request parameter key whose value selects the operation whose parameters are shown and
	 * saved.
	 */
	public static final String ArgOperationName = "operation_name";
	
	private String operationName;
	
	public DataOperationParamViewController(Request request)
	{
		super(request);
	}

	@Override
	public void init(ViewScope scope) {
		super.init(scope);
		// A missing parameter becomes an empty string, which LoadView treats as no operation.
		operationName = request().getParameters().getStr(ArgOperationName).orElse("");
	}
	
	@Override
	public View<List<DataOperationParamViewModel>> createView() { return new DataOperationParamView(requestedViewRef()); }
	
	@Handles(LoadView.class)
	public List<Event> handle(LoadView command)
	{
	
		IProcessOverviewConfigurationService configService = scope().services().require(IProcessOverviewConfigurationService.class);
		PropertyAccessor params;
		// With no operation name the service is not asked at all, so the view opens with no rows.
		if( Strings.isNullOrEmpty(operationName))
		{
			params = PropertyAccessor.empty();
		}
		else
		{
			params = configService.getOperationParams(operationName);
		}
		
		List<DataOperationParamViewModel> model;
		if(params.isEmpty())
		{
			model = Collections.emptyList();
		}
		else
		{
			List<DataOperationParamViewModel> actualModel = new ArrayList<>(params.size());
			// Each parameter entry becomes one row, and its value is turned into text with
			// Strings.toString so every row carries a string value.
			params.forEach(p->
			{
				actualModel.add( new DataOperationParamViewModel(p.first(), Strings.toString(p.second())));
			});
			// Names compare in natural String order, so uppercase sorts before lowercase, e.g.
			// "Zeta" comes before "alpha".
			actualModel.sort( (m1, m2)-> m1.name().compareTo(m2.name()));
			model = actualModel;
		}
		
		View<List<DataOperationParamViewModel>> view = createView();
		view.pushData(model);
		
		// The same model list is both pushed into the view and sent in the update event.
		return Arrays.<Event>asList(
				new ViewModelUpdated(requestedViewRef(), model),
				new ViewLoaded(view)
				);
	}
	
	@Handles(SaveTableViewModel.class)
	public List<Event> handle(SaveTableViewModel command)
	{
		
		IProcessOverviewConfigurationService configService = scope().services().require(IProcessOverviewConfigurationService.class);
		
		// The stored parameters are loaded and changed in place, so keys the command does not
		// touch are kept.
		PropertyAccessor params = configService.getOperationParams(operationName);
		
		for(Object u: command.getUpdated())
		{
			DataOperationParamViewModel updated = (DataOperationParamViewModel) u;
			params.set(updated.name(), updated.value());
		}
		// Deletes run after updates, so a name that is both updated and deleted ends up removed;
		// adds run last and can set such a name again.
		for(Object d: command.getDeleted())
		{
			DataOperationParamViewModel deleted = (DataOperationParamViewModel) d;
			params.remove(deleted.name());
		}
		
		for(Object a: command.getAdded())
		{
			DataOperationParamViewModel added = (DataOperationParamViewModel) a;
			params.set(added.name(), added.value());
		}
		// The whole parameter set is written back in one call after all changes are applied.
		configService.saveOperationParams(operationName, params);
		
		
		// The three change lists are echoed back unchanged in the saved event.
		return Arrays.<Event>asList(new TableViewModelSaved(requestedViewRef(), command.getUpdated(), command.getDeleted(), command.getAdded()));
	}
	
	@Handles(CreateDefaultTableViewRowModel.class)
	public List<Event> handle(CreateDefaultTableViewRowModel command)
	{
		// A new row has neither name nor value until it is edited.
		return Arrays.<Event>asList(new TableViewRowModelCreated(requestedViewRef(), new DataOperationParamViewModel(null, null)));
	}
}
