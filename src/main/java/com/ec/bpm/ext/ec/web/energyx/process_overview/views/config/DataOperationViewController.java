/*
 * Lists, edits and saves the configured data operations as a table. LoadView reads every operation
 * from the configuration service, orders them by priority and converts each into a
 * DataOperationViewModel row with the type id service. SaveTableViewModel converts edited rows
 * back into operations and passes the added, updated and deleted groups to the service. Both
 * handlers look up their services from the view scope on each call instead of keeping them in
 * fields. CreateDefaultTableViewRowModel supplies an empty row.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperation;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.service.IServiceManager;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataOperationViewController extends EcController<List<DataOperationViewModel>>
{

	public static final String Id = "controller/6rBUAERQ";
	
	public DataOperationViewController(Request request) { super(request); }
	
	@Override
	public View<List<DataOperationViewModel>> createView()
	{
		return new DataOperationView(requestedViewRef());
	}
	
	@Handles(LoadView.class)
	public List<Event> handle(LoadView command)
	{
		IServiceManager serviceManager = scope().services();
		IProcessOverviewConfigurationService configService = serviceManager.require(IProcessOverviewConfigurationService.class);
		ITypeIdService typeIdService = serviceManager.require(ITypeIdService.class);
		
		List<DataOperation> operations = configService.getDataOperations();
		List<DataOperationViewModel> model = new ArrayList<>(operations.size());
		
		// Sorts the list returned by the service in place by ascending priority, e.g. priorities
		// 5, 1, 3 become rows in the order 1, 3, 5.
		operations.sort( (op1, op2)-> Integer.compare(op1.priority(), op2.priority()) );
		// Rows keep that priority order, and each row gets its type id and display text from the
		// operation's class.
		operations.forEach( op-> model.add( DataOperationViewModel.fromOperation(typeIdService,op) ) );
		
		View<List<DataOperationViewModel>> view = createView();
		view.pushData(model);
		
		return Arrays.<Event>asList(
				new ViewModelUpdated(requestedViewRef(), model),
				new ViewLoaded(view)
				);
	}
	
	@Handles(SaveTableViewModel.class)
	public List<Event> handle(SaveTableViewModel command)
	{
		IProcessOverviewConfigurationService configService = scope().services().require(IProcessOverviewConfigurationService.class);
		ITypeIdService typeIdService = scope().services().require(ITypeIdService.class);
		
		// Changes are gathered into three lists first, so the service is called only after every
		// row has been converted.
		List<DataOperation> added = new ArrayList<>(command.getAdded().size());
		List<DataOperation> updated = new ArrayList<>(command.getUpdated().size());
		List<String> deleted = new ArrayList<>(command.getDeleted().size());
		
		for(Object item: command.getAdded())
		{
			DataOperationViewModel typed = (DataOperationViewModel) item;
			// An added row is converted as it stands; toOperation returns null when name, key or
			// type id is missing, and that null goes into the added list.
			DataOperation operation = typed.toOperation(typeIdService);
			added.add(operation);
		}
		for(Object item: command.getUpdated())
		{
			DataOperationViewModel typed = (DataOperationViewModel) item;
			// An updated row first looks up the stored operation by the row's name. That stored
			// copy is kept when the row cannot be converted, e.g. when its key is null.
			DataOperation operation = configService.getDataOperation(typed.name());
			operation = typed.toOperation(typeIdService) == null ? operation : typed.toOperation(typeIdService);
			updated.add(operation);
		}
		for(Object item: command.getDeleted())
		{
			DataOperationViewModel typed = (DataOperationViewModel) item;
			// Deletion needs only the operation name, which is taken from the converted row.
			DataOperation op = typed.toOperation(typeIdService);
			deleted.add(op.name());
		}
		
		
		// The service receives adds first, then updates, then deletes.
		configService.addOperations(added);
		configService.updateOperations(updated);
		configService.deleteOperations(deleted);
		
		return Arrays.<Event>asList( new TableViewModelSaved(requestedViewRef(), command.getUpdated(), command.getDeleted(), command.getAdded()) );
	}
	
	@Handles(CreateDefaultTableViewRowModel.class)
	public List<Event> handle(CreateDefaultTableViewRowModel command)
	{
		// The default row has order 0 and every other field null, so toOperation returns null for
		// it until name, key and type id are set.
		return Arrays.<Event>asList(new TableViewRowModelCreated(requestedViewRef(), new DataOperationViewModel(0, null, null, null, null, null)));
	}
	
	
}
