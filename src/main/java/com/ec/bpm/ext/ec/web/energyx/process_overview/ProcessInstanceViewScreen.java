/*
 * Builds a process-instance inspection screen as a fixed list of screenlets that refer to each
 * other by string id. A process-instance list is fed from the screen argument, and the diagram
 * reads the list's selected object. Right-hand tabs for node state, data, tasks and the event log,
 * plus a bottom external-data tab, take their parameters from values read off the diagram
 * screenlet. Because the links are plain strings, renaming any screenlet id or value key means
 * updating every mapping that names it.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview;

import com.ec.bpm.ec.web.energyx.ActionButtonScreenletInfo;
import com.ec.bpm.ec.web.energyx.Constraint;
import com.ec.bpm.ec.web.energyx.ControllerParameterMappingBuilder;
import com.ec.bpm.ec.web.energyx.EcScreen;
import com.ec.bpm.ec.web.energyx.EcScreenRef;
import com.ec.bpm.ec.web.energyx.ObjectRetrieveArg;
import com.ec.bpm.ec.web.energyx.RetrieveArg;
import com.ec.bpm.ec.web.energyx.ScreenPath;
import com.ec.bpm.ec.web.energyx.ScreenletInfo;
import com.ec.bpm.ec.web.energyx.TabContainerScreenletInfo;
import com.ec.bpm.ec.web.energyx.TabScreenletInfo;
import com.ec.bpm.ec.web.energyx.ViewScreenletInfo;
import com.ec.bpm.ec.web.energyx.views.EmptyFormViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataViewControllerProviderMaster;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.DataListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.EventLogDataViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.EventLogMessageViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.EventLogSummaryViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.MonoProcessInstanceListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.NodeInstanceStateViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.ProcessInstanceDiagramViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.ProcessInstanceStateViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.TaskStateViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.VariableValueSummaryViewController;
import com.ec.bpm.util.Strings;

import java.util.Arrays;
import java.util.Collection;

/**
 * The annotation value is the path under which this screen is addressed; changing it changes every
 * reference that opens the screen by path.
 */
@ScreenPath("/com.ec.bpm.ext.ec.web/process_instance_view")
public class ProcessInstanceViewScreen extends EcScreen{
	/**
	 * One constant serves as both the list controller's parameter name and the key handed to
	 * RetrieveArg, so the screen argument of that name passes straight through to the list under
	 * the same name.
	 */
	public static final String ArgProcessInstance = "process_instance";

	/**
	 * The screen's own reference is handed unchanged to EcScreen.
	 */
	public ProcessInstanceViewScreen(final EcScreenRef self) {
		super(self);
	}

	/**
	 * Each screenlet is declared with its id first, and most declarations name another screenlet
	 * id as their second argument or inside an ObjectRetrieveArg. For example, "process_diagram"
	 * is read by the node state, data, task, event log and external-data views. The "right_panel"
	 * and "bottom_panel" containers are declared with it as their second argument.
	 */
	@Override
	protected Collection<ScreenletInfo> getScreenlets() {
		// Arrays.asList returns a fixed-size list in declaration order, so the collection cannot
		// be added to or shortened by callers. Related entries are kept next to each other: action
		// buttons follow their view, and tabs precede the views placed in them.
		return Arrays.asList(

				ViewScreenletInfo.of("process_instance_list", MonoProcessInstanceListViewController.class,
						ControllerParameterMappingBuilder.
						create().
						withMapping(ProcessInstanceViewScreen.ArgProcessInstance, new RetrieveArg(ProcessInstanceViewScreen.ArgProcessInstance)).
						withMapping("checkbox_enabled", new Constraint(Strings.toString("true"))).
						get()),
				new ActionButtonScreenletInfo("action_button_0", "process_instance_list", 0, "pi_operation"),
				new ActionButtonScreenletInfo("action_button_1", "process_instance_list", 1, "pi_operation"),
				new ActionButtonScreenletInfo("action_button_2", "process_instance_list", 2, "pi_operation"),
				new ActionButtonScreenletInfo("action_button_3", "process_instance_list", 3, "pi_operation"),
				new ActionButtonScreenletInfo("action_button_4", "process_instance_list", 4, "pi_operation"),

				ViewScreenletInfo.of("process_diagram", "process_instance_list", ProcessInstanceDiagramViewController.class,
						ControllerParameterMappingBuilder.create()
						.withMapping("process_ins_ref",new ObjectRetrieveArg("process_instance_list","process_ins_ref_json"))
						.get()),

				new TabContainerScreenletInfo("right_panel"	, "process_diagram"),

				new TabScreenletInfo("node_ins_state_panel","right_panel"),

				ViewScreenletInfo.of("node_ins_state", "node_ins_state_panel",
						// picks the state view matching the type of the selected diagram element
						(scope, request) -> {
							// A missing "type" parameter becomes the empty string rather than
							// null. A switch on a null String throws NullPointerException, so this
							// keeps the default branch reachable when nothing is selected in the
							// diagram.
							final String type = request.getParameters().getStr("type").orElse("");
							// The value is the diagram's "type" field, mapped below, so the state
							// panel changes with whatever element kind is selected.
							switch(type) {
							// For example, type "node_instance" yields a
							// NodeInstanceStateViewController built from the same request that
							// carries the mapped node and process references.
							case "node_instance":
								return new NodeInstanceStateViewController(request);
							// A selected process instance gets its own state controller instead of
							// the node one, built from the same request.
							case "process_instance":
								return new ProcessInstanceStateViewController(request);
							// Any other value, including the empty string from an absent
							// parameter, gets an empty form controller, so the tab still renders.
							// New element kinds need their own case here, or they fall through to
							// the empty form.
							default:
								return new EmptyFormViewController(request);
							}
						}
						, ControllerParameterMappingBuilder.create()
						.withMapping("type", new ObjectRetrieveArg("process_diagram","type"))
						.withMapping("node_ins_ref_json",new ObjectRetrieveArg("process_diagram","primary_ref"))
						.withMapping("process_ins_ref_json",new ObjectRetrieveArg("process_diagram","process_instance_ref"))
						.withMapping("process_ins_ref_json",new ObjectRetrieveArg("process_diagram","process_instance_ref"))
						.get()),

				new ActionButtonScreenletInfo("detail_action_button_0", "node_ins_state", 0, "pi_operation"),
				new ActionButtonScreenletInfo("detail_action_button_1", "node_ins_state", 1, "pi_operation"),
				new ActionButtonScreenletInfo("detail_action_button_2", "node_ins_state", 2, "pi_operation"),
				new ActionButtonScreenletInfo("detail_action_button_3", "node_ins_state", 3, "pi_operation"),
				new ActionButtonScreenletInfo("detail_action_button_4", "node_ins_state", 4, "pi_operation"),

				new TabScreenletInfo("data_tab","right_panel"),



				ViewScreenletInfo.of("data_var_list", "data_tab", VariableValueSummaryViewController.class,
						ControllerParameterMappingBuilder.create()
						.withMapping("process_objects", new ObjectRetrieveArg("process_diagram","aggregated_instance")).get()),

				ViewScreenletInfo.of("data_list", "data_var_list", DataListViewController.class,
						ControllerParameterMappingBuilder.create()
						.withMapping("variables_json", new ObjectRetrieveArg("data_var_list","variables")).get()),


				new ActionButtonScreenletInfo("data_list_action_button_0", "data_list", 0),
				new ActionButtonScreenletInfo("data_list_action_button_1", "data_list", 1),
				new ActionButtonScreenletInfo("data_list_action_button_2", "data_list", 2),

				new TabScreenletInfo("task_list_panel","right_panel"),

				ViewScreenletInfo.of("task_list", "task_list_panel", TaskStateViewController.class,
						ControllerParameterMappingBuilder.create()
						.withMapping("object_ref", new ObjectRetrieveArg("process_diagram","primary_ref"))
						.withMapping("object_type",new ObjectRetrieveArg("process_diagram","type"))
						.get()),

				new ActionButtonScreenletInfo("task_list_action_button_show_tasks", "task_list_panel", 0, "pi_operation"),

				new TabScreenletInfo("process_event_log_panel","right_panel"),


				ViewScreenletInfo.of("process_event_log_summary","process_event_log_panel",EventLogSummaryViewController.class,
						ControllerParameterMappingBuilder.create()
						.withMapping("process_instance_ref",new ObjectRetrieveArg("process_diagram","process_instance_ref"))
						.withMapping("node_instance_ref",new ObjectRetrieveArg("process_diagram","primary_ref"))
						.get()),

				new TabContainerScreenletInfo("event_log_tab","process_event_log_summary"),

				new TabScreenletInfo("event_log_tab_1","event_log_tab"),
				ViewScreenletInfo.of("event_message","event_log_tab_1",EventLogMessageViewController.class,
						ControllerParameterMappingBuilder.create()
						.withMapping("id",new ObjectRetrieveArg("process_event_log_summary","id"))
						.get()				),
				new TabScreenletInfo("event_log_tab_2","event_log_tab"),
				ViewScreenletInfo.of("event_data","event_log_tab_2",EventLogDataViewController.class,
						ControllerParameterMappingBuilder.create()
						.withMapping("id",new ObjectRetrieveArg("process_event_log_summary","id"))
						.get()

						),

				new TabContainerScreenletInfo("bottom_panel"	, "process_diagram"),
				new TabScreenletInfo("extra_data_tab","bottom_panel"),
				ViewScreenletInfo.of("external_data", "extra_data_tab", new DataViewControllerProviderMaster()
						,ControllerParameterMappingBuilder.create()
						.withMapping("type", new ObjectRetrieveArg("process_diagram","type"))
						.withMapping("node_ins_ref",new ObjectRetrieveArg("process_diagram","primary_ref"))
						.withMapping("process_ins_ref",new ObjectRetrieveArg("process_diagram","process_instance_ref"))
						.get()),
				new ActionButtonScreenletInfo("data_operation_button_0", "external_data", 0, "data_operation"),
				new ActionButtonScreenletInfo("data_operation_button_1", "external_data", 1, "data_operation"),
				new ActionButtonScreenletInfo("data_operation_button_2", "external_data", 2, "data_operation")
				);
	}

}
