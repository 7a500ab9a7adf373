/*
 * Abstract controller for a list view of process instances, where subclasses supply the process
 * templates and the snapshot to show. On LoadView it collects list properties from the
 * configuration service, builds one unselected row per process instance tree, and returns both a
 * model update and the loaded view. The abort and delete operations take the rows marked as
 * selected and turn each one into a domain command request. They also register local dispatcher
 * callbacks that notify the user, refresh the view and mark the action executed when a command is
 * posted or fails. The values read in init drive the row checkbox and an optional date column.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.commands.AbortProcessInstance;
import com.ec.bpm.domain.process.commands.DeleteProcessInstance;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcOperationScope;
import com.ec.bpm.ec.web.energyx.EcViewOperation;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmVarValue;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.events.AbortProcessInstanceActionTriggered;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.events.DeleteProcessInstanceActionTriggered;
import com.ec.bpm.infrastructure.container.services.IContainerInfoAccessor;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.UserNotificationType;
import com.ec.bpm.infrastructure.web.ViewOperation;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.ControllerActionExecuted;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.CommandFailed;
import com.ec.bpm.infrastructure.web.events.CommandPosted;
import com.ec.bpm.infrastructure.web.events.DomainCommandRequest;
import com.ec.bpm.infrastructure.web.events.UserNotificationAvailable;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.infrastructure.web.events.ViewRefreshRequired;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.bpmn.VariableType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public abstract class ProcessInstanceListViewControllerBase extends EcController<List<ProcessInstanceListViewModel>>{
	protected final static Logger log = Logger.getLogger(ProcessInstanceListViewControllerBase.class);
	/**
	 * Names of the request parameters read in init.
	 */
	public static final String ArgCheckBoxEnabled = "checkbox_enabled";
	/**
	 * Group name that getContextualActions answers to; both operations are also tagged with it.
	 */
	public static final String ProcessInstanceOperationsGroup = "pi_operation";
	public static final String ArgDateVar = "date_var";
	/**
	 * Empty when the parameter is absent; a non-empty value adds one more column in the LoadView
	 * handler.
	 */
	private String dateVar;
	/**
	 * False when the parameter is absent; createView passes it to the view to show or hide the row
	 * header checkbox.
	 */
	private boolean checkboxEnabled;


	public ProcessInstanceListViewControllerBase(Request request) {
		super(request);
	}
	
	protected String dateVar(){
		return this.dateVar;
	}
	
	protected boolean checkboxEnabled(){
		return this.checkboxEnabled;
	}

	@Override
	public void init(ViewScope scope) {
		super.init(scope);
		this.checkboxEnabled = request().getParameters().getBool(ArgCheckBoxEnabled).orElse(false);
		this.dateVar = request().getParameters().getStr(ArgDateVar).orElse("");
	}
	
	@Override
	protected List<ViewOperation> getContextualActions(String group, List<ProcessInstanceListViewModel> context) {
		// Any other group gets an empty list, so no extra actions appear there.
		if(ProcessInstanceOperationsGroup.equals(group)){
			// Both operations run only on changed rows and skip the framework save. Their event
			// mappers pass the view model as the event context, which the handlers below cast back
			// to a row list.
			return Arrays.asList(
				EcViewOperation.build("abort_pi")
					.withDisplayText(Labels.getString("ProcessOverview.AbortAction.Name"))
					.withDescription(Labels.getString("ProcessOverview.AbortAction.Description"))
					.withConfirmText(Labels.getString("ProcessOverview.AbortAction.ConfirmText"))
					.withScope(EcOperationScope.ChangedRows)
					.withPerformFrameworkLevelSaveBeforeExecution(false)
					.withGroup(ProcessInstanceOperationsGroup)
					.withEventMapper(ctx -> new AbortProcessInstanceActionTriggered(request().viewRef(), ctx.viewModel()))
					.get(),
				EcViewOperation.build("delete_pi")
					.withDisplayText(Labels.getString("ProcessOverview.DeleteAction.Name"))
					.withDescription(Labels.getString("ProcessOverview.DeleteAction.Description"))
					.withConfirmText(Labels.getString("ProcessOverview.DeleteAction.ConfirmText"))
					.withScope(EcOperationScope.ChangedRows)
					.withPerformFrameworkLevelSaveBeforeExecution(false)
					.withGroup(ProcessInstanceOperationsGroup)
					.withEventMapper(ctx -> new DeleteProcessInstanceActionTriggered(request().viewRef(), ctx.viewModel()))
					.get()
			);
		}
		
		return Collections.emptyList();
	}
	
	@Accepts(DeleteProcessInstanceActionTriggered.class)
	public List<Event> handle(DeleteProcessInstanceActionTriggered event){
		// Unchecked cast that relies on the event mapper above having passed the list view model
		// as the context.
		List<ProcessInstanceListViewModel> model = (List<ProcessInstanceListViewModel>) event.getContext();
		RefCollection<ProcessInstanceRef> pi = getSelectedProcessInstances(model);
		List<Event> events = new LinkedList<>();
		// With nothing selected, only an information notice is returned: no commands are sent and
		// no callbacks are registered.
		if(pi.isEmpty()){
			events.add(UserNotificationAvailable.fromBundle(requestedViewRef(), UserNotificationType.Information, Labels, "ProcessOverview.DeleteAction.NoItemSelected"));
		} else {
			// One DeleteProcessInstance request per selected instance, all bound to the requested
			// view.
			pi.stream()
				.map(processInstance -> DomainCommandRequest.of(requestedViewRef(), 
						new DeleteProcessInstance(processInstance)))
					.forEach(events::add);
			// The success notice carries the number of selected instances; for example, three
			// selected rows give the Succeed message with 3. It then refreshes the view and marks
			// the controller action as done.
			scope().localMessageDispatcher().on(CommandPosted.class, cs -> Arrays.asList(
					UserNotificationAvailable.fromBundle(requestedViewRef(), UserNotificationType.Information, Labels, "ProcessOverview.DeleteAction.Succeed", pi.size()),
					new ViewRefreshRequired(request().viewRef()),
					new ControllerActionExecuted(request().viewRef())
				));
			// The failure path reports the exception's short UI text but still refreshes the view
			// and marks the action as executed.
			scope().localMessageDispatcher().on(CommandFailed.class, cs -> Arrays.asList(
					UserNotificationAvailable.fromBundle(requestedViewRef(), UserNotificationType.Error, Labels, "ProcessOverview.DeleteAction.Failed", cs.getException().toShortUiString()),
					new ViewRefreshRequired(request().viewRef()),
					new ControllerActionExecuted(request().viewRef())
				));
		}
		
		return events;
	}
	
	@Accepts(AbortProcessInstanceActionTriggered.class)
	public List<Event> handle(AbortProcessInstanceActionTriggered event){
		List<ProcessInstanceListViewModel> model = (List<ProcessInstanceListViewModel>) event.getContext();
		RefCollection<ProcessInstanceRef> processInstances = getSelectedProcessInstances(model);
		List<Event> events = new LinkedList<>();
		if(processInstances.isEmpty()){
			events.add(UserNotificationAvailable.fromBundle(requestedViewRef(), UserNotificationType.Information, Labels, "ProcessOverview.AbortAction.NoItemSelected"));
		} else {
			// Same flow as delete, with an AbortProcessInstance command for each selected
			// instance.
			processInstances.stream()
				.map(processInstance -> DomainCommandRequest.of(requestedViewRef(), 
						new AbortProcessInstance(processInstance)))
					.forEach(events::add);
			
			// These callbacks address requestedViewRef, whereas the delete callbacks use
			// request().viewRef().
			scope().localMessageDispatcher().on(CommandPosted.class, cs -> Arrays.asList(
					UserNotificationAvailable.fromBundle(requestedViewRef(), UserNotificationType.Information, Labels, "ProcessOverview.AbortAction.Succeed", processInstances.size()),
					new ViewRefreshRequired(requestedViewRef()),
					new ControllerActionExecuted(requestedViewRef())
				));
			scope().localMessageDispatcher().on(CommandFailed.class, cs -> Arrays.asList(
					UserNotificationAvailable.fromBundle(requestedViewRef(), UserNotificationType.Error, Labels, "ProcessOverview.AbortAction.Failed", cs.getException().toShortUiString()),
					new ViewRefreshRequired(requestedViewRef()),
					new ControllerActionExecuted(requestedViewRef())
				));
		}
		
		return events;
	}
	

	@Handles(LoadView.class)
	public List<Event> handle(LoadView event){
		ObjCollection<ProcessTemplateInfo> templates = findProcessTemplates();
		// Indexing is turned on before the row loop, which looks up templates by business action
		// number.
		templates.enableIndexing();
		
		IProcessOverviewConfigurationService configService = scope().services().require(IProcessOverviewConfigurationService.class);
		// The default properties are always shown. Template-specific ones are added only when
		// exactly one template is found, so two templates leave only the defaults. The returned
		// list is extended in place.
		List<ProcessInsListProperty> properties = configService.getListPropertiesForDefault();
		if(templates.size() == 1){		 
			properties.addAll(configService.getListProperties(templates.get(0).of().businessActionId()));
		} 	
		// The snapshot is built before the date column is appended, so createSnapshot does not see
		// that property.
		ProcessInstanceSnapshot snapshot = createSnapshot(templates, properties);
		IContainerInfoAccessor containerInfo = scope().services().require(IContainerInfoAccessor.class);
		// Base URL for the source link of each row.
		String ecEpUrl = containerInfo.property().requireStr("ecbpm.endpoint.ec.url");
	
		//property for specified date variable
		if(!Strings.isNullOrEmpty(dateVar)){
			// The extra column reads the named variable, uses a fixed internal name and shows the
			// variable name as its label. Its order is the property count plus one; for example,
			// with four properties it gets order 5 and sorts after them.
			ProcessInsJbpmVarValue dateVarProp = ProcessInsJbpmVarValue.of(VariableRef.ofCommon(this.dateVar, VariableType.Both, ""));
			dateVarProp.setName("__var_prop__");
			dateVarProp.setCustomLabel(dateVar);
			dateVarProp.setOrder(properties.size() + 1);
			properties.add(dateVarProp);
		}
		
		List<ProcessInstanceListViewModel> model = new LinkedList<>();	
		for(ProcessInstanceTree t : snapshot.trees()){
			ProcessInstanceRef piRef = ProcessInstanceRef.of(t.of());
			PropertyAccessor meta = snapshot.getMeta(t.of());
			// A missing number becomes -1, which is then looked up like any other number.
			Long businessActionNumber = meta.getLong("readonly:com.ec.bpm.ext.ec.process.business_action_number").orElse(-1L);
			
			ProcessTemplateInfo processTemplate = null; 
			if(businessActionNumber != null){
				// If no template comes back, the row's template name is left null.
				processTemplate = templates.of(ProcessTemplateRef.of(businessActionNumber));
			}
			
			String processSourceUrl = getProcSourceUrl(ecEpUrl, piRef);
			// Each row starts unselected; the selection is set later from the client.
			ProcessInstanceListViewModel listItem = new ProcessInstanceListViewModel(
				false,
				processTemplate == null ? null : processTemplate.businessActionName(), 
					processSourceUrl,
					piRef,
					t.state());
			for(ProcessInsListProperty p : properties){
				// Each configured property is evaluated against the tree and snapshot, and a null
				// value is stored as an empty string.
				Object value = p.valueOf(scope(), t, snapshot);
				listItem.withPropertyValue(p.name(), Strings.toString(value, ""));
			}
			model.add(listItem);
		}
		
		ProcessInstanceListView view = createView();
		// The view gets the same properties, in the same list order, as the row values just
		// computed.
		properties.forEach(p -> view.addProperty(p));
		view.pushData(model);
		
		// The model update and the loaded view are returned together.
		return Arrays.asList(
				new ViewModelUpdated(requestedViewRef(), model),
				new ViewLoaded(view)
			);
	}

	/**
	 * The link is built as the base URL plus "/process_instances/" plus the URL-encoded JSON of
	 * the reference.
	 */
	private String getProcSourceUrl(String ecEpUrl, ProcessInstanceRef piRef) {
		String processSourceUrl;
		try {
			// URLEncoder turns spaces into '+', so each '+' is replaced with %20 to fit a path; "a
			// b" becomes "a+b" and then "a%20b". A literal '+' was already encoded as %2B and is
			// not touched.
			processSourceUrl = ecEpUrl + "/process_instances/" + URLEncoder.encode(Refs.toJson(piRef), "UTF-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to an empty
			// link is not expected to run.
			processSourceUrl = "";
		}
		return processSourceUrl;
	}
	
	@Override
	public ProcessInstanceListView createView() {
		// The request's view reference is cast to EcViewRef for the view constructor.
		ProcessInstanceListView view = new ProcessInstanceListView((EcViewRef)request().viewRef());
		view.setShowRowHeaderCheckbox(checkboxEnabled);
		return view;
	}
		
	private RefCollection<ProcessInstanceRef> getSelectedProcessInstances(List<ProcessInstanceListViewModel> model){
		// Keeps only the rows marked selected and rebuilds a ProcessInstanceRef from each row's
		// stored reference.
		return new RefCollection<>(
			model.stream()
					.filter(item -> item.selected())
					.map(item -> ProcessInstanceRef.of(item.getProcessInsRef()))
					.collect(Collectors.toList())
		);
	}
	
	/**
	 * Subclass hook that returns the process instances to list. It receives the indexed templates
	 * and the properties, without the date column.
	 */
	protected abstract ProcessInstanceSnapshot createSnapshot(ObjCollection<ProcessTemplateInfo> templates, List<ProcessInsListProperty> properties);
	
	/**
	 * Subclass hook that decides which templates the list covers; the number it returns changes
	 * which properties are used.
	 */
	protected abstract ObjCollection<ProcessTemplateInfo> findProcessTemplates();
	
	private Date parseDate(String dateStr){
		// Returns null for null or empty input; any other string is parsed as a long ISO date.
		return Strings.isNullOrEmpty(dateStr) ? null : Dates.parseLongIso(dateStr);
	}
}
