/*
 * Builds the screenlet layout of the process overview configuration screen as one flat list. In
 * that list each entry gives its own id and, as the second argument, the id of an earlier entry it
 * sits under. The main_tab container holds two branches: process instance list property settings,
 * split into a default tab and a by-template tab, and external data settings, split into view and
 * operation tabs. Within a branch, a selection travels down a chain of screenlets: each mapping
 * copies a named value from an earlier screenlet into a parameter of the next controller.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview;

import com.ec.bpm.ec.web.energyx.ControllerParameterMappingBuilder;
import com.ec.bpm.ec.web.energyx.EcScreen;
import com.ec.bpm.ec.web.energyx.EcScreenRef;
import com.ec.bpm.ec.web.energyx.NavigatorScreenletInfo;
import com.ec.bpm.ec.web.energyx.ObjectRetrieveArg;
import com.ec.bpm.ec.web.energyx.ScreenPath;
import com.ec.bpm.ec.web.energyx.ScreenletInfo;
import com.ec.bpm.ec.web.energyx.TabContainerScreenletInfo;
import com.ec.bpm.ec.web.energyx.TabScreenletInfo;
import com.ec.bpm.ec.web.energyx.ViewScreenletInfo;
import com.ec.bpm.ext.ec.web.energyx.common.views.FunctionalAreaSelectorController;
import com.ec.bpm.ext.ec.web.energyx.common.views.ProcessTemplateNameListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.DataOperationParamViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.DataOperationViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.DataViewConfigViewAttControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.DataViewConfigViewControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.DataViewSelectorController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.ProcessInsListPropertyListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.ProcessInsListPropertyViewControllerProvider;

import java.util.Arrays;
import java.util.Collection;

/**
 * The path uses the same prefix as the overview screen's path, with a _config suffix.
 */
@ScreenPath("/com.ec.bpm.ext.ec.web/process_overview_config")
public class ProcessOverviewConfigScreen extends EcScreen{
	/**
	 * The screen reference goes unchanged to EcScreen, and this class keeps no state of its own.
	 */
	public ProcessOverviewConfigScreen(final EcScreenRef self) {
		super(self);
	}

	/**
	 * Arrays.asList returns a new fixed-size list on each call, so a caller cannot add screenlets
	 * to it or remove them.
	 */
	@Override
	protected Collection<ScreenletInfo> getScreenlets() {
		// In the by-template chain, functional_area_nav passes its functional_area value to
		// process_template_list as functional_area_id. The chosen process_template then reaches
		// property_list_t as process_template_no, and property_config_t reads process_template_no,
		// name and read_only back from property_list_t. On the default tab, property_config_d
		// receives only name and read_only, with no template number. Both view config screenlets
		// hang under the data view selector with no mappings. The operation parameter view
		// receives the selected operation's name as operation_name.
		return Arrays.asList(

				new TabContainerScreenletInfo("main_tab"),
				//////////////////////////////////////////////////////// process list config

				new TabScreenletInfo("process_ins_list_config_tab","main_tab"),

				//////////////////////////////////////////////////////// process instance list property config
				/////////////////////////////////////// default

				new TabContainerScreenletInfo("pi_list_property_tab","process_ins_list_config_tab"),
				new TabScreenletInfo("pi_list_property_default_tab","pi_list_property_tab"),

				ViewScreenletInfo.of("property_list_d", "pi_list_property_default_tab",ProcessInsListPropertyListViewController.class),

				ViewScreenletInfo.of("property_config_d", "property_list_d", new ProcessInsListPropertyViewControllerProvider(),
						ControllerParameterMappingBuilder.
						create().
						withMapping("parameter_name",new ObjectRetrieveArg("property_list_d","name")).
						withMapping("read_only",new ObjectRetrieveArg("property_list_d","read_only")).
						get()),
				/////////////////////////////////////// template

				new TabScreenletInfo("pi_list_property_by_template_tab","pi_list_property_tab"),
				NavigatorScreenletInfo.of("functional_area_nav","pi_list_property_by_template_tab", FunctionalAreaSelectorController.class),

				ViewScreenletInfo.of("process_template_list", "functional_area_nav", ProcessTemplateNameListViewController.class,
						ControllerParameterMappingBuilder.create().
						withMapping("functional_area_id",new ObjectRetrieveArg("functional_area_nav","functional_area"))
						.get()),

				ViewScreenletInfo.of("property_list_t", "process_template_list", ProcessInsListPropertyListViewController.class,
						ControllerParameterMappingBuilder.create().
						withMapping("process_template_no",new ObjectRetrieveArg("process_template_list","process_template"))
						.get()),

				ViewScreenletInfo.of("property_config_t", "property_list_t", new ProcessInsListPropertyViewControllerProvider(),
						ControllerParameterMappingBuilder.create()
						.withMapping("read_only",new ObjectRetrieveArg("property_list_t","read_only"))
						.withMapping("process_template_no",new ObjectRetrieveArg("property_list_t","process_template_no"))
						.withMapping("parameter_name",new ObjectRetrieveArg("property_list_t","name")).get()),


				////////////////////////////////////////////////////////////// data view/operation config
				new TabScreenletInfo("external_data_config_tab", "main_tab"),

				new TabContainerScreenletInfo("external_data_property_tab","external_data_config_tab"),

				new TabScreenletInfo("external_data_settings_tab", "external_data_property_tab"),

				ViewScreenletInfo.of("external_data_view_selector", "external_data_settings_tab", DataViewSelectorController.class),

				ViewScreenletInfo.of("external_data_view_config", "external_data_view_selector", new DataViewConfigViewControllerProvider()),

				ViewScreenletInfo.of("external_data_view_config_att", "external_data_view_selector", new DataViewConfigViewAttControllerProvider()),

				new TabScreenletInfo("external_data_operation_tab", "external_data_property_tab"),

				ViewScreenletInfo.of("external_data_operation", "external_data_operation_tab", DataOperationViewController.class),

				ViewScreenletInfo.of("external_data_operation_param", "external_data_operation", DataOperationParamViewController.class,
						ControllerParameterMappingBuilder.create().
						withMapping("operation_name", new ObjectRetrieveArg("external_data_operation","name")).get())



				);
	}

}
