/*
 * Defines the editing form for a monitor's daytime configuration and converts between that form
 * and a property model. initComponents builds one group of five fields and keeps references to
 * them. fromForm reads the submitted values back by field name into a fresh PropertyAccessor, and
 * fillForm pushes a stored model into the same fields. fillForm writes through the field
 * references directly, so initComponents must have run before it. Popup fields store a value and a
 * display text, and the two are kept under separate model keys.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.view.energyx;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.EnumListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.MissingNodeInstanceMergePolicy;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorConfigViewBase;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.ui.energyx.BooleanValue;
import com.ec.bpm.util.ui.energyx.DataType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.ViewType;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;

public class ConfigurationView extends MonitorConfigViewBase {

	public ConfigurationView(EcViewRef viewRef) {
		super(viewRef);
	}

	/**
	 * These are set in initComponents. fromForm uses them only for their names, while fillForm
	 * writes to them directly.
	 */
	private FormGroup group;
	private FormField daytimeVarField;
	private FormField daytimeProviderField;
	private FormField missingNodeMergePolicyField;
	private FormField usePiTagField;
	private FormField productionDayField;

	@Override
	protected void initComponents() {
		// Base components are initialised first so that form() is ready before the group is added.
		super.initComponents();
		
		group = form().addGroup("monitor_config").withLabel("Monitor Configuration");
		
		daytimeVarField = group.addField("daytime_var", "");
		daytimeVarField.setLabel("Process Daytime Variable");
		daytimeVarField.setEditable(true);
		
		daytimeProviderField = group.addField("daytime_provider", "");
		daytimeProviderField.setWidth(170);
		daytimeProviderField.setLabel("Daytime List Provider");
		daytimeProviderField.setPopupWidth(250);
		daytimeProviderField.setPopupHeight(300);
		daytimeProviderField.setEditable(true);
		daytimeProviderField.setMandatory(true);

		// DateRangeStrategyListController sets up the provider popup on a separate meta object,
		// keyed by this field's name, and the meta is then attached to the field.
		EcPresentationMeta daytimeProviderFieldMeta = new EcPresentationMeta();
		DateRangeStrategyListController.configureAsPopup(daytimeProviderFieldMeta, daytimeProviderField.name());
		daytimeProviderField.setAdditionalMeta(daytimeProviderFieldMeta);
		
		// --------------------- production day --------------------
		
		productionDayField = group.addField("production_day", "");
		productionDayField.setWidth(170);
		productionDayField.setLabel("Production Day");
		productionDayField.setPopupWidth(250);
		productionDayField.setPopupHeight(300);
		productionDayField.setEditable(true);
		productionDayField.setMandatory(false);
		// Selecting a row puts the OBJECT_ID column into this field and the NAME column into the
		// companion field named with the "_POPUP" suffix. Caching is off, so the list is fetched
		// again each time the popup opens.
		productionDayField.setAdditionalMeta(new EcPresentationMeta()
				.setPopupUrl("/FrontController/com.ec.frmw.co.screens/object_popup?CLASS_NAME=PRODUCTION_DAY")
				.setPopupCache(false)
				.setPopupReturnColumn("2")
				.setPopupDependency(PopupDependencyBuilder.join(new String[] {
						PopupDependencyBuilder.assignSelection("OBJECT_ID", productionDayField.name()),
						PopupDependencyBuilder.assignSelection("NAME", productionDayField.name() + "_POPUP")
				})));
		
		// ------------------ merge nodes policy ------------------------
		
		missingNodeMergePolicyField = group.addField("missing_node_merge_policy", "");
		missingNodeMergePolicyField.setWidth(170);
		missingNodeMergePolicyField.setLabel("Missing Node Merge Policy");
		missingNodeMergePolicyField.setPopupWidth(250);
		missingNodeMergePolicyField.setPopupHeight(300);
		missingNodeMergePolicyField.setEditable(true);
		missingNodeMergePolicyField.setMandatory(true);

		EcPresentationMeta missingNodeMergePolicyFieldPopupMeta = new EcPresentationMeta();
		
		// The popup lists the constants of MissingNodeInstanceMergePolicy, so the stored value is
		// taken from that enum's entries.
		EnumListViewController.configureAsPopup(
				missingNodeMergePolicyFieldPopupMeta, 
				MissingNodeInstanceMergePolicy.class, 
				missingNodeMergePolicyField.name());
		missingNodeMergePolicyField.setAdditionalMeta(missingNodeMergePolicyFieldPopupMeta);
		
		// ----------------- use pi tag ---------------------------
		
		usePiTagField = group.addField("use_pi_tag_when_available", "");
		usePiTagField.setLabel("Use Process Instance Tag When Available");
		usePiTagField.setEditable(true);
		usePiTagField.setMandatory(true);

		// The field is rendered as a checkbox with Boolean data type. fromForm and fillForm
		// convert between its value and a boolean through BooleanValue names.
		usePiTagField.setAdditionalMeta(new EcPresentationMeta()
				.setViewType(ViewType.CheckBox)
				.setDataType(DataType.Boolean.getName())
				.setVerificationText("Tags on node instances will be replaced with process instance tag when available."
						+ " This setting can be used when all node instances tag should be updated in bulk."));
	}

	@Override
	protected PropertyAccessor fromForm() {
		// With no groups there is nothing to read, so null is returned instead of an empty model.
		if (form().groups().isEmpty()) {
			return null;
		}
		
		PropertyAccessor model = PropertyAccessor.empty();
		
		// Only the first group is read. Fields are looked up in it by the names of those created
		// in initComponents, so the submitted values are used rather than the objects held in this
		// view.
		FormGroup g = form().groups().get(0);
		
		FormField daytimeVarField = g.field(this.daytimeVarField.name(), "");
		FormField daytimeProviderField = g.field(this.daytimeProviderField.name(), "");
		FormField missingNodeMergePolicyField = g.field(this.missingNodeMergePolicyField.name(), "");
		FormField productionDayField = g.field(this.productionDayField.name(), "");
		FormField usePiTagField = g.field(this.usePiTagField.name(), "");
		
		model.set("daytimeVarName", daytimeVarField.value());
		
		// Each popup field contributes two keys, the selected value and its display text, and
		// fillForm restores both.
		model.set("daytimeProviderClazz", daytimeProviderField.value());
		model.set("daytimeProviderName", daytimeProviderField.popupText());
		
		model.set("productionDay", productionDayField.value());
		model.set("productionDayName", productionDayField.popupText());
		
		model.set("missingNodeInstanceMergePolicy", missingNodeMergePolicyField.value());
		model.set("missingNodeInstanceMergePolicyText", missingNodeMergePolicyField.popupText());
		
		// A checkbox value that does not match a BooleanValue name falls back to
		// BooleanValue.Default.
		BooleanValue usePiTag = BooleanValue.fromName(usePiTagField.value(), BooleanValue.Default);
		model.set("useProcessInstanceTagWhenAvailable", usePiTag.value());
		// The same flag is written under a second key, so in a model built here both keys always
		// hold equal values.
		model.set("applyParentProcessInstanceTag", usePiTag.value());
		
		return model;
	}

	@Override
	protected void fillForm(PropertyAccessor item) {
		// A missing flag is treated as false and then turned into the BooleanValue name the
		// checkbox expects.
		Boolean usePiTag = item.getBool("useProcessInstanceTagWhenAvailable").orElse(false);
		usePiTagField.setValue(BooleanValue.fromValue(usePiTag).getName());
		
		// Missing strings become empty text, so values left over from a previously shown item are
		// cleared rather than kept.
		daytimeVarField.setValue(item.getStr("daytimeVarName").orElse(""));
		
		daytimeProviderField.setValue(item.getStr("daytimeProviderClazz").orElse(""));
		daytimeProviderField.setPopupText(item.getStr("daytimeProviderName").orElse(""));
		
		productionDayField.setValue(item.getStr("productionDay").orElse(""));
		productionDayField.setPopupText(item.getStr("productionDayName").orElse(""));
		
		missingNodeMergePolicyField.setValue(item.getStr("missingNodeInstanceMergePolicy").orElse(""));
		missingNodeMergePolicyField.setPopupText(item.getStr("missingNodeInstanceMergePolicyText").orElse(""));
	}
}
