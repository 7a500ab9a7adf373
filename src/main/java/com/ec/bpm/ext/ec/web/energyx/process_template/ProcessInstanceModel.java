/*
 * Lists the process instances started from one or more process templates within a date window, as
 * rows of a screen grid. config() declares each column with a layout lambda, an optional per-row
 * presentation lambda and a value extractor that reads a Model row. loadItems() picks the
 * templates by business action number or functional area, finds their instances, takes a snapshot
 * of them and maps each instance tree to one Model. loadItems() stores the date variable name and
 * the template collection in fields on each call, and the column extractors read only the Model
 * fields it fills.
 */
package com.ec.bpm.ext.ec.web.energyx.process_template;

import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.queries.FindProcessInstances;
import com.ec.bpm.ec.infrastructure.services.IECClient;
import com.ec.bpm.ec.web.energyx.ScreenRegistry;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateByFunctionalArea;
import com.ec.bpm.ext.ec.web.energyx.Labels;
import com.ec.bpm.ext.ec.web.energyx.common.ECModel;
import com.ec.bpm.ext.ec.web.energyx.process_overview.ProcessInstanceViewScreen;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.RefCollections;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.model.IFilter;
import com.ec.bpm.util.model.IsoDateRange;
import com.ec.bpm.util.model.Range;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;
import com.ec.eccore.util.URLEncoder;

import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ProcessInstanceModel extends ECModel<ProcessInstanceModel.Model> {
    private static final Logger log = org.apache.log4j.Logger.getLogger(ProcessInstanceModel.class);
    public static final String Param_BusinessActionNo = "BUSINESS_ACTION_NO";
	public static final String Param_FunctionalAreaId = "FUNCTIONAL_AREA_ID";
	public static final String Param_DateVarName = "DATE_PARAM";
	public static final String Param_FromTime = "FROM_DATE";
	public static final String Param_ToTime = "TO_DATE";
	public static final String Param_CheckBoxEnabled = "CHECKBOX_ENABLED";	
	public static final String InstanceNoColumn = "JBPM_INSTANCE_NO";
	public static final String StartTimeColumn = "START_DAYTIME";
	public static final String EndTimeColumn = "END_DAYTIME";
	public static final String BusinessActionNameColumn = "BUSINESS_ACTION_NAME";
	public static final String ProcessNameColumn = "PROCESS_NAME";
	public static final String DeploymentIdColumn = "DEPLOYMENT_ID";
	public static final String StateColumn = "STATE";
	public static final String ProcessModelUrlColumn = "PROCESS_MODEL_URL";
	public static final String DeleteProcessInstanceCheckBoxColumn = "DELETE_PROCESS_INSTANCE_CHECKBOX";
	public static final String ProcessIdColumn = "PROCESS_ID";
	/**
	 * Name of the process variable that the date window filters on, set from DATE_PARAM on each
	 * load; null when the parameter is absent.
	 */
	private String dateVariable;
	/**
	 * Templates chosen on the latest load; replaced on each call to loadItems().
	 */
	private ObjCollection<ProcessTemplateInfo> templates;
	
	/**
	 * One grid row per process instance tree, filled in loadItems() and read only by the column
	 * extractors declared in config().
	 */
	static class Model{
		private String instanceNumber;
		private Date startDate;
		private Date endDate;
		private String businessActionName;
		private String processName;
		private String deploymentId;
		private ProcessInstanceState state;
		private String processId;
		private String sourceUrl;
		private String dateVarName;
		private Object dateVar;
		
		/**
		 * Serialized to JSON for the link in the Id column.
		 */
		public ProcessInstanceRef ref;
	}
	
	@Override
	protected void config() {
		IECClient ecClient = sandbox().current().services().require(IECClient.class);
		// The user's time zone, used to shift the start and end times before they are formatted.
		ZoneId ecZoneId = ecClient.getUserTimeZone();
		// The functional area and both ends of the window are mandatory; the business action
		// number and the date variable name are optional.
		parameters().requireAll(Param_FunctionalAreaId, Param_FromTime, Param_ToTime);
		// Empty when DATE_PARAM is absent, so the date variable column then has an empty header.
		String dateParam = parameters().getStr(Param_DateVarName).orElse("");		
		String checkBoxEnabled = parameters().getStr(Param_CheckBoxEnabled).orElse("Y");
		addColumn(DeleteProcessInstanceCheckBoxColumn, m -> {
			// The checkbox column is hidden only when the value is exactly "N"; any other value,
			// "n" included, leaves it visible.
			if(checkBoxEnabled.equals("N"))
				m.setViewHidden(true);
			m.setViewType(ViewType.CheckBox).setDataType("STRING").setWidth(30);
			}, null, pi -> "N");
		addColumn(InstanceNoColumn, m -> m
					.setViewHidden(false)
					.setDataType("STRING")
					.setLabel("Id")
					.setViewType(ViewType.Link)
					.setWidth(30), 
				model -> {						
						// The link is the view id of the instance view screen plus the URL-encoded
						// JSON of the row's ref, in the form viewId?process_instance=<encoded
						// json>.
						String processOverviewUrl = ScreenRegistry.getDefault().requireIdOf(ProcessInstanceViewScreen.class).toEcViewId();
						processOverviewUrl += "?process_instance=" + URLEncoder.encode(Refs.toJson(model.ref));
						return new EcPresentationMeta().set("linkUrl", processOverviewUrl);
							
					}
					, pi -> pi.instanceNumber);
		addColumn(StateColumn, m -> m.setViewHidden(false)
					.setDataType("STRING").setLabel("State")
					.setViewType(ViewType.Label)
					.setWidth(70)			
			, null, pi -> Labels.of(pi.state));		
		// The column is keyed by the parameter name DATE_PARAM, not by the variable name, and its
		// header is the variable name; a null value shows as "".
		addColumn(Param_DateVarName, m -> m.setViewHidden(false)
					.setDataType("DATE").setLabel(dateParam)
					.setViewType(ViewType.Label),
			null, pi -> Strings.toString(pi.dateVar, ""));
		addColumn(BusinessActionNameColumn, m -> m.setViewHidden(false)
				.setDataType("STRING")
				.setLabel("Process Template")
				.setViewType(ViewType.Text)
				.setWidth(170)
				.setEditable(false), null, pi -> pi.businessActionName);
		addColumn(ProcessNameColumn, m -> m.setViewHidden(false)
					.setDataType("STRING")
					.setLabel("Process Definition")
					.setViewType(ViewType.Text)
					.setWidth(170)
					.setEditable(false), null, pi -> pi.processName);
		addColumn(ProcessIdColumn, m -> m.setViewHidden(true)
					.setDataType("STRING")
					.setLabel("Process ID")
					.setEditable(false), null, pi -> pi.processId);
		addColumn(DeploymentIdColumn, m -> m.setViewHidden(true)
				.setDataType("STRING")
				.setLabel("Deployment Id")
				.setViewType(ViewType.Label), null, pi -> pi.deploymentId);
		addColumn(StartTimeColumn, m -> m.setViewHidden(false)
					.setDataType("DATE").setLabel("Start")
					.setViewType(ViewType.Label)
					.setViewFormatMask("yyyy-MM-dd HH:mm:ss")
					.setWidth(125), 
				null, pi -> Dates.getLongIso(Dates.toTimeZone(pi.startDate, ecZoneId), ""));
		addColumn(EndTimeColumn, m -> m.setViewHidden(false)
					.setDataType("DATE").setLabel("End")
					.setViewType(ViewType.Label)
					.setViewFormatMask("yyyy-MM-dd HH:mm:ss")
					.setWidth(125), 
					null, pi -> pi.endDate == null? "" : Dates.getLongIso(Dates.toTimeZone(pi.endDate, ecZoneId), ""));			
		addColumn(ProcessModelUrlColumn, m -> m.setViewHidden(true)
					.setDataType("STRING")				    
					, 
				null, pi ->  pi.sourceUrl);		
	}
	
	@Override
	protected List<Model> loadItems() throws Exception {		
		IQueryService queryService = sandbox().current().services().require(IQueryService.class);		
		String functionalAreaId = parameters().getStr(Param_FunctionalAreaId).orElse(null);
		dateVariable = parameters().getStr(Param_DateVarName).orElse(null);
		// Both ends are parsed from long ISO text and form the single window used below.
		Date from = Dates.parseLongIso(parameters().getStr(Param_FromTime).orElse(null));
		Date to = Dates.parseLongIso(parameters().getStr(Param_ToTime).orElse(null));		
		IsoDateRange dateRange = new IsoDateRange(from, to);
		// -1 marks an absent number, so any value of 0 or more selects one template by number.
		long businessActionNumber = parameters().getLong(Param_BusinessActionNo).orElse(-1l);
		Range range = null;
		 Map<String, IFilter> varFilters = new HashMap<>(1);
		// The window is applied in exactly one place: with a date variable, varFilters holds one
		// entry and range stays null; without one, varFilters is empty and range is the window.
		if (!Strings.isNullOrEmpty(dateVariable))			
			varFilters.put(dateVariable, dateRange);
		else
			range = dateRange;
		// A business action number takes precedence over the functional area.
		if(businessActionNumber >= 0)			
			templates = queryService.query(new GetProcessTemplate(ProcessTemplateRef.of(businessActionNumber)));
		else if(!Strings.isNullOrEmpty(functionalAreaId))	
			templates = queryService.query(new GetProcessTemplateByFunctionalArea(functionalAreaId));			
		templates.enableIndexing();
		if(templates.size() > 0) {
			RefCollection<ProcessRef> processes = templates.stream().map(ProcessTemplateInfo::toProcessRef).collect(RefCollections.collector());
			// Instances in every state are found, so finished and active ones are listed together.
			FindProcessInstances query = new FindProcessInstances(processes, range, varFilters, ProcessInstanceState.values());
			RefCollection<ProcessInstanceRef> processInstances = queryService.query(query);
			CreateProcessInstanceSnapshot createSnapshotCmd = CreateProcessInstanceSnapshot.forAll(processInstances);
			// The variable's value is loaded only when a date variable was given, for the dateVar
			// column.
			if(dateVariable != null)
				createSnapshotCmd.withProcessInsVar(dateVariable);
			// Three metadata keys are requested; the mapping below reads only the business action
			// name.
			createSnapshotCmd.withProcessInsMeta("readonly:com.ec.bpm.ext.ec.process.business_action_number");
			createSnapshotCmd.withProcessInsMeta("readonly:com.ec.bpm.ext.ec.process.business_action_name");
			createSnapshotCmd.withProcessInsMeta("readonly:com.ec.bpm.ext.ec.process_creator");
			ProcessInstanceSnapshot snapshot = queryService.query(createSnapshotCmd);
			snapshot.fixTreeNodeLinks();
			// The composed key picks each tree's root and then that root's start time, so the sort
			// puts the latest started root first.
			snapshot.trees().sortDesc(ProcessInstanceTree.toPickRoot().andThen(ProcessInstanceTree.toPickStartTime()));
			return snapshot.trees().stream().map(t -> {
				Model model = new Model();
				// The tree's instance id is wrapped as a ref, which supplies the process id,
				// deployment id and instance number for the row.
				ProcessInstanceRef processInstance = ProcessInstanceRef.of(t.of());
				model.ref = processInstance;
				model.businessActionName = snapshot.getMeta(t.of(), "readonly:com.ec.bpm.ext.ec.process.business_action_name");
				model.processId = processInstance.processId();
				model.processName = processInstance.processId();
				model.deploymentId = processInstance.deploymentId();
				model.endDate = t.completionTime();
				model.startDate = t.startTime();
				model.instanceNumber = processInstance.processInstanceId().toString();
				model.processId = processInstance.processId();										
				// For example, process id p, deployment d and instance 7 give
				// .../process_diagram.jsp?processId=p&deploymentId=d&processInstanceId=7.
				model.sourceUrl = "/com.ec.bpm.ext.ec.web/jsp/process_diagram.jsp?processId="
					+ processInstance.processId()
					+ "&deploymentId="	
					+ processInstance.deploymentId()
					+ "&processInstanceId="
					+ processInstance.processInstanceId();
				model.state = t.state();
				model.dateVarName = dateVariable;
				// The lookup passes the same null-defaulted name twice, as the variable name and
				// as its id; a missing value leaves dateVar null.
				model.dateVar = snapshot.getVarValue(VariableInstanceRef
						.ofCommon(Strings.nullDef(dateVariable),	processInstance, Strings.nullDef(dateVariable)))
							.orElse(null);
				return model;
		
        	}).collect(Collectors.toList());				
			}
			// Without templates no query runs and the grid is empty.
			return Collections.emptyList();	
	}
}
