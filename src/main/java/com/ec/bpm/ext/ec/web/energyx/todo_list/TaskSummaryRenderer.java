/*
 * Builds the current user's to-do list grid of workflow tasks. loadItems picks the engine statuses
 * to query from the STATUS argument, reads and sorts the task summaries, then resolves display
 * names for every referenced user and role in one call each. config registers the visible and
 * hidden columns, each computed from a TaskSummary. The Assignee and preassigned columns read the
 * name maps that loadItems fills, so items must be loaded before those column values are computed.
 * Hidden columns carry per-task flow and action settings serialized as flat JSON, and dates are
 * shown in the user's time zone.
 */
package com.ec.bpm.ext.ec.web.energyx.todo_list;

import com.ec.bpm.domain.jbpm.read.JbpmTaskStatus;
import com.ec.bpm.domain.jbpm.read.queries.FindUserTasks;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.task.OperationConfig;
import com.ec.bpm.domain.task.reads.TaskSummary;
import com.ec.bpm.domain.task.reads.queries.ReadTaskSummary;
import com.ec.bpm.ec.infrastructure.services.IECClient;
import com.ec.bpm.ext.ec.web.energyx.common.ECModel;
import com.ec.bpm.ext.ec.web.energyx.todo_list.actions.FollowTaskFlowAction;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.RefCollections;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.serialization.JsonUtility;
import com.ec.bpm.util.ui.energyx.ViewType;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TaskSummaryRenderer extends ECModel<TaskSummary> {
	private static final Logger log = Logger.getLogger(TaskSummaryRenderer.class);
	
	/**
	 * Maps a status-group argument value to the engine task statuses queried for it; the constants
	 * used below are compile-time constants, so referencing them before their declarations is
	 * legal.
	 */
	public static final Map<String, JbpmTaskStatus[]> StatusOptions = new HashMap<>();
	static {
		StatusOptions.put(TaskSummaryRenderer.StatusOption_Available,
			new JbpmTaskStatus[] {
				JbpmTaskStatus.Created, JbpmTaskStatus.InProgress,
				JbpmTaskStatus.Ready, JbpmTaskStatus.Reserved, JbpmTaskStatus.Suspended});
		StatusOptions.put(TaskSummaryRenderer.StatusOption_Completed,
			new JbpmTaskStatus[] {
				JbpmTaskStatus.Completed});
		StatusOptions.put(TaskSummaryRenderer.StatusOption_Exceptional,
			new JbpmTaskStatus[] {
				JbpmTaskStatus.Error, JbpmTaskStatus.Exited,
				JbpmTaskStatus.Failed, JbpmTaskStatus.Obsolete});
	}  	
	
	public static final String ArgumentName_Status = "STATUS";
	public static final String StatusOption_Completed = "COMPLETED";
	public static final String StatusOption_Exceptional = "EXCEPTIONAL";
	public static final String StatusOption_Available = "AVAILABLE";
	public static final String TaskIdColumn = "TASK_ID";
	public static final String ProcessInstanceIdColumn = "PROCESS_INSTANCE_ID";
	public static final String ItemNameColumn = "ITEM_NAME";
	public static final String StatusColumn = "STATUS";
	public static final String StatusCodeColumn = "STATUS_CODE";
	public static final String ProcessTemplateNameColumn = "JBPM_PROCESS_TEMPLATE_NAME";
	public static final String PreAssignedActorColumn = "PREASSIGNED_ACTOR";
	public static final String ActualUserColumn = "RESPONSIBLE_USER";
	public static final String PreAssignedGroupColumn = "PREASSIGNED_GROUP";
	
	
	public static final String CreatedDateColumn = "ITEM_CREATED_DATE";
	public static final String ExpireTimeColumn = "ITEM_DUE_DATE";
	
	public static final String DescriptionColumn = "DESCRIPTION";
	
	public static final String FlowActionConfig1 = "FLOW_ACTION_CONFIG_1";
	public static final String FlowActionConfig2 = "FLOW_ACTION_CONFIG_2";
	public static final String FlowActionConfig3 = "FLOW_ACTION_CONFIG_3";
	
	public static final String ActionConfig1 = "ACTION_CONFIG_1";
	public static final String ActionConfig2 = "ACTION_CONFIG_2";
	public static final String ActionConfig3 = "ACTION_CONFIG_3";
	public static final String ActionConfig4 = "ACTION_CONFIG_4";
	public static final String ActionConfig5 = "ACTION_CONFIG_5";
	
	/**
	 * Display names keyed by role or user id, replaced on every loadItems call; an id the client
	 * did not resolve reads back as null.
	 */
	private Map<String, String> roleNames;
	private Map<String, String> userNames;
	
	@Override
	protected List<TaskSummary> loadItems() {
		// With no STATUS parameter the AVAILABLE group is queried, i.e. created, in-progress,
		// ready, reserved and suspended tasks.
		JbpmTaskStatus[] taskStatusToQuery =
			StatusOptions.get(parameters().getStr(ArgumentName_Status).orElse(StatusOption_Available));
		IQueryService queryService = container().sandbox().get().current().services().require(IQueryService.class);
		IECClient ecClient = container().sandbox().get().current().services().require(IECClient.class);
		
		// Engine tasks are wrapped as UserTaskRef values so the summary read below can take them
		// as one collection.
		RefCollection<UserTaskRef> tasks =
			queryService.query(new FindUserTasks(currentUser(), taskStatusToQuery))
			.stream().map(task -> UserTaskRef.fromEngineTask(task))
			.collect(RefCollections.<UserTaskRef>collector());
		ObjCollection<TaskSummary> summaries = queryService.query(ReadTaskSummary.of(tasks));
		// Sorting uses the summary's pick reference, so grid order does not depend on the engine
		// query's order.
		summaries.sortAsc(TaskSummary.toPickRef());
		
		// collect all referenced users and roles to resolve their display names in one call
		HashSet<String> userIds = new HashSet<>();
		// Sets deduplicate ids, so a user who is both preassigned and assignee on several tasks is
		// resolved only once.
		HashSet<String> roleIds = new HashSet<>();
		for (TaskSummary t : summaries) {
			roleIds.addAll(t.preAssignedGroups());
			userIds.addAll(t.preAssignedUsers());
			userIds.add(t.assignee());
		}
		userNames = ecClient.getUserNamesDisplayable(userIds);
		roleNames = ecClient.getRoleNamesDisplayable(roleIds);		
		return summaries.toList();
	}

	@Override
	protected String getDataClassName() {
		return "ECBPM_TASK_SUMMARY";
	}

	@Override
	protected void config() {
		IECClient ecRuntime = container().sandbox().get().current().services().require(IECClient.class);
		ZoneId ecZoneId = ecRuntime.getUserTimeZone();
		
		// The shown id is the first id element of the engine task behind the summary's reference.
		this.<String>addColumn(TaskIdColumn,
			meta -> meta.setViewHidden(false).setDataType("STRING")
			.setLabel("Id").setViewType(ViewType.Label)
			.setWidth(30),
			null,
			item -> UserTaskRef.of(item.of()).engineTask().id().get(0).toString());
		// Empty string when the task's correlation does not convert to a process instance.
		addHiddenColumn(ProcessInstanceIdColumn,
			item -> ProcessInstanceRef.ofConvertible(item.correlation())
				.map(pi -> pi.processInstanceId().toString())
				.orElse(""));
		
		this.<String>addColumn(ItemNameColumn,
			meta -> meta.setViewHidden(false).setDataType("STRING")
			.setLabel("Task name").setViewType(ViewType.Text)
			.setWidth(270).setEditable(false),
			null,
			item -> item.subject());
		
		// The label comes from getStatusDisplayText, while the raw numeric code is kept in the
		// hidden STATUS_CODE column.
		this.<String>addColumn(StatusColumn,
			meta -> meta.setViewHidden(false).setDataType("STRING")
			.setLabel("Status").setViewType(ViewType.Label)
			.setWidth(100),
			null,
			item -> getStatusDisplayText(item.status()));
		addHiddenColumn(StatusCodeColumn,
			item->item.status());
		
		// The template name is read from a read-only process constant, falling back to an empty
		// string when the constant is absent.
		this.<String>addColumn(ProcessTemplateNameColumn,
			meta-> meta.setViewHidden(false).setDataType("STRING")
			.setLabel("Process Template").setViewType(ViewType.Text)
			.setWidth(150).setEditable(false),
			null,
			item ->
				item.<String>processConstants()
					.getStr("readonly:com.ec.bpm.ext.ec.process.business_action_name").orElse(""));

		// Shows null when the assignee's id is not among the resolved names.
		this.<String>addColumn(ActualUserColumn,
			meta -> meta.setViewHidden(false).setDataType("STRING")
			.setLabel("Assignee").setViewType(ViewType.Text)
			.setWidth(150).setEditable(false),
			null,
			item ->userNames.get(item.assignee()));	
			
		this.<String>addColumn(PreAssignedActorColumn,
			meta -> meta.setViewHidden(false).setDataType("STRING")
			.setLabel("Preassigned Users").setViewType(ViewType.Text)
			.setWidth(150).setEditable(false),
				null,
				item -> {
					// Names keep the order of preAssignedUsers; an unresolved id contributes a
					// null entry to the joined text.
					List<String> users = new ArrayList<>(item.preAssignedUsers().size());
					for (String u : item.preAssignedUsers()) {
						users.add(userNames.get(u));
					}
					return Strings.join(users, ", ");
				});
		
		this.<String>addColumn(PreAssignedGroupColumn,
			meta-> meta.setViewHidden(false).setDataType("STRING")
			.setLabel("Preassigned Groups").setViewType(ViewType.Text)
			.setWidth(150).setEditable(false),
			null,
			item -> {
				List<String> groups = new ArrayList<>(item.preAssignedGroups().size()); 
				for (String u : item.preAssignedGroups()) {
					groups.add(roleNames.get(u));
				}
				return Strings.join(groups, ", ");
			});			
		
		// The timestamp is converted to the user's zone before formatting, so the text matches the
		// view's yyyy-MM-dd HH:mm:ss mask for that user.
		this.<String>addColumn(CreatedDateColumn,
			meta -> meta.setViewHidden(false).setDataType("DATE")
			.setLabel("Created Date").setViewType(ViewType.Label)
			.setWidth(125).setViewFormatMask("yyyy-MM-dd HH:mm:ss"),
			null,
			item -> Dates.getLongIso(Dates.toTimeZone(item.createdAt(), ecZoneId)));
		
		// Tasks without an expiration time get an empty cell instead of a formatted date.
		this.<String>addColumn(ExpireTimeColumn,
			meta -> meta.setViewHidden(false).setDataType("DATE")
			.setLabel("Due Date").setViewType(ViewType.Label)
			.setWidth(125).setViewFormatMask("yyyy-MM-dd HH:mm:ss"),
			null,
			item -> 
				item.expirationTime() == null ? "" :
				Dates.getLongIso(Dates.toTimeZone(item.expirationTime(), ecZoneId)));
		
		addHiddenColumn(DescriptionColumn,
			item->item.description());
		
		// Only flow indexes 0 to 2 get a column, so a task's fourth and later flows are not
		// exposed.
		addHiddenColumn(FlowActionConfig1, 
			taskSummary -> getFlowActionConfig(taskSummary, 0));

		addHiddenColumn(FlowActionConfig2, 
			taskSummary -> getFlowActionConfig(taskSummary, 1));

		addHiddenColumn(FlowActionConfig3, 
			taskSummary -> getFlowActionConfig(taskSummary, 2));

		// Five action slots, indexes 0 to 4; slots past the end of the task's actions hold an
		// empty string.
		addHiddenColumn(ActionConfig1, 
				taskSummary -> getActionConfig(taskSummary, 0));

		addHiddenColumn(ActionConfig2, 
				taskSummary -> getActionConfig(taskSummary, 1));

		addHiddenColumn(ActionConfig3, 
				taskSummary -> getActionConfig(taskSummary, 2));

		addHiddenColumn(ActionConfig4, 
				taskSummary -> getActionConfig(taskSummary, 3));

		addHiddenColumn(ActionConfig5, 
				taskSummary -> getActionConfig(taskSummary, 4));
	}
	

	/**
	 * Produces one flat JSON object per action: key, type, name and description first, then one
	 * param_ entry per parameter. Example: parameters {b=1, A=2} yield param_A then param_b,
	 * because names are sorted case-insensitively into a LinkedHashMap.
	 */
	private String getActionConfig(TaskSummary taskSummary, int idx) {
		if (taskSummary.actions().length <= idx) return "";
		OperationConfig actionConfig = taskSummary.actions()[idx];
		Map<String, String> config = new LinkedHashMap<>();
		config.put("key", actionConfig.getKey());
		config.put("type", actionConfig.getType());
		config.put("name", actionConfig.getName());
		config.put("description", actionConfig.getDescription());
		String[] paramNames = 
				actionConfig.getParameters().keySet().toArray(Strings.EmptyStringArray);
		Arrays.sort(paramNames, String.CASE_INSENSITIVE_ORDER);
		for (String name : paramNames) {
			config.put("param_" + name, actionConfig.getParameters().get(name));
		}
		
		return JsonUtility.toSimpleJson(config);
	}

	/**
	 * Builds a FollowTaskFlowAction configuration for the flow at idx, or returns an empty string
	 * when the task has fewer flows.
	 */
	private String getFlowActionConfig(TaskSummary taskSummary, int idx) {
		if (taskSummary.flows().length <= idx) return "";
		String name = taskSummary.flows()[idx];
		
		String caption=null, desc=null;
		// Known flow names get a caption and description; any other name keeps empty texts but
		// still produces a configuration.
		switch(name) {
			case "claim":
				caption = "Claim Task";
				desc = "Assign the selected task to yourself";
				break;
			case "start":
				caption = "Start Task";
				desc = "Start working on the task";
				break;
			case "release":
				caption = "Release Task";
				desc = "Un-assign the selected task, and allow others to claim it";
				break;
			case "release_on_wip":
				caption = "Release Task";
				desc = "Stop, un-assign the selected task, and allow others to claim it";
				break;
			case "complete":
				caption = "Complete Task";
				desc = "Upload the task result and complete the selected task";
				break;
			case "stop":
				caption = "Stop Task";
				desc = "Stop working on the task and take it back to previous state";
				break;
			default:
				caption = "";
				desc = "";
				break;
		}
		// Output variable names are sorted case-insensitively so the comma-joined list passed to
		// the flow action has a stable order.
		Arrays.sort(taskSummary.outputVariables(), String.CASE_INSENSITIVE_ORDER);
		Map<String, String> config = new LinkedHashMap<>();
		// Parameters are the engine task id, the flow name and the joined output variable names,
		// in that order.
		Map<String, String> params = Maps.buildOrdered(
				FollowTaskFlowAction.ArgumentName_TaskId, UserTaskRef.of(taskSummary.of()).engineTask().id().get(0).toString(),
				FollowTaskFlowAction.ArgumentName_FlowName, name,
				FollowTaskFlowAction.ArgumentName_OutputVariableNames, Strings.join(taskSummary.outputVariables(), ","));
		// The key is the fully qualified name of FollowTaskFlowAction, with type "app", matching
		// the key/type/name/description layout of getActionConfig.
		config.put("key", "com.ec.bpm.ext.ec.web.energyx.todo_list.actions.FollowTaskFlowAction");
		config.put("type", "app");
		config.put("name", caption);
		config.put("description", desc);
		// Each flow parameter is copied in with a param_ prefix, e.g. the flow name argument
		// becomes "param_" plus FollowTaskFlowAction.ArgumentName_FlowName.
		for (Map.Entry<String, String> e : params.entrySet())
			config.put("param_" + e.getKey(), e.getValue());
		
		return JsonUtility.toSimpleJson(config);
	};
	
	
	/**
	 * Maps status codes 0 to 4 to labels, e.g. 2 gives "In Progress"; any other code, negative or
	 * larger, gives "Other".
	 */
	private String getStatusDisplayText(int status) {
		switch(status) {
			case 0: return "Ready for Claim";
			case 1: return "Assigned";
			case 2: return "In Progress";
			case 3: return "Completed";
			case 4: return "Exceptional";
			default:
				return "Other";
		}
	}
}
