/*
 * Shows the details of one process instance as a form and rebuilds a view model from that form.
 * initComponents creates the fields, and fillForm writes an item into them. fromForm reads the
 * model back, but only from the hidden JSON and state-ordinal fields, the start and end times and
 * the started-by name. The visible id, process id, deployment id and state-label fields are for
 * display only and are never parsed.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.FormViewBase;
import com.ec.bpm.ext.ec.web.energyx.Labels;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.FormGroup;

import java.time.format.DateTimeFormatter;

public class ProcessInstanceStateView extends FormViewBase<ProcessInstanceStateViewModel> {
	private FormField processInsIdField;
	private FormField internalIdJsonField;
	private FormField processIdField;
	private FormField deploymentIdField;
	private FormField stateField;
	private FormField startTimeField;
	private FormField endTimeField;
	private FormField startedByField;
	private FormField stateIdField;
	
	public ProcessInstanceStateView(EcViewRef of) {
		super(of);
	}

	public ProcessInstanceStateView(EcViewRef of, ProcessInstanceStateViewModel modelIntoView) {
		super(of, modelIntoView);
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		
		// Every field sits in a single group named "default", and each starts with an empty value.
		FormGroup group = form().addGroup("default");
		
		processInsIdField = group.addField("process_ins_id", "")
				.setLabel("Id")
				.setWidth(220);
		
		processIdField = group.addField("process_id", "")
				.setLabel("Process Id")
				.setWidth(220);
		
		deploymentIdField = group.addField("deployment_id", "")
				.setLabel("Deployment Id")
				.setWidth(220);
		
		stateField = group.addField("state", "")
				.setLabel("State")
				.setWidth(220);
		
		startTimeField = group.addField("start_time", "")
				.setLabel("Start Time")
				.setWidth(220);
		
		endTimeField = group.addField("end_time", "")
				.setLabel("End Time")
				.setWidth(220);
		
		startedByField = group.addField("started_by", "")
				.setLabel("Started By")
				.setWidth(220);
		
		// Hidden field holding the full reference as JSON, the only source fromForm uses to
		// rebuild the reference.
		internalIdJsonField = group.addField("process_ins_ref_json", "")
				.setVisible(false);
		
		// Hidden field holding the state's ordinal as text, because the visible state field holds
		// only a display label.
		stateIdField = group.addField("state_id", "")
				.setVisible(false);
	}

	@Override
	protected ProcessInstanceStateViewModel fromForm() {
		// An empty or null field text becomes a null argument. The state is the enum constant at
		// the stored ordinal, so "2" maps to values()[2]. Reordering ProcessInstanceState would
		// therefore change which state a stored number means, and a number past the last constant
		// throws.
		return new ProcessInstanceStateViewModel(
				Strings.isNullOrEmpty(internalIdJsonField.value()) ? null : Refs.fromJson(internalIdJsonField.value()),
				Strings.isNullOrEmpty(startedByField.value()) ? null : new UserPrincipal(startedByField.value()),
				Strings.isNullOrEmpty(stateIdField.value()) ? null : ProcessInstanceState.values()[Integer.parseInt(stateIdField.value())],
				Strings.isNullOrEmpty(startTimeField.value()) ? null : Dates.parseLongIsoAsLocal(startTimeField.value()),
				Strings.isNullOrEmpty(endTimeField.value()) ? null : Dates.parseLongIsoAsLocal(endTimeField.value()));
	}

	@Override
	protected void fillForm(ProcessInstanceStateViewModel item) {
		// Each display value is null when the item has no reference, so the three id fields stay
		// unset rather than throwing.
		ProcessInstanceRef processInsRef = ObjectHelper.ifNotNull(item.getProcessInsRef(), 
				ref -> ProcessInstanceRef.of(item.getProcessInsRef()));
		
		processInsIdField.setValue(ObjectHelper.ifNotNull(processInsRef, 
				ref -> Strings.toString(processInsRef.processInstanceId())));
		
		processIdField.setValue(ObjectHelper.ifNotNull(processInsRef,
				ref -> Strings.toString(processInsRef.processId())));
					
		deploymentIdField.setValue(ObjectHelper.ifNotNull(processInsRef,
				ref -> Strings.toString(processInsRef.deploymentId())));
			
		stateField.setValue(ObjectHelper.ifNotNull(item.getState(),
				Labels::of));
		
		// The pattern writes whole seconds with no fraction, so any sub-second part of the time is
		// not kept in the field that fromForm parses.
		startTimeField.setValue(ObjectHelper.ifNotNull(item.getStartTime(),
				time -> time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))));
		
		endTimeField.setValue(ObjectHelper.ifNotNull(item.getEndTime(), 
				time -> time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))));
		
		// Only the principal's name is shown; fromForm turns that name back into a new
		// UserPrincipal.
		startedByField.setValue(ObjectHelper.ifNotNull(item.getStartedBy(),
				Ref::name));
		
		// The raw reference is serialised, not the ProcessInstanceRef built above, so fromForm
		// gets back the same Ref through Refs.fromJson.
		internalIdJsonField.setValue(ObjectHelper.ifNotNull(item.getProcessInsRef(), 
				Refs::toJson));
		
		// Stored as the ordinal number so fromForm can index ProcessInstanceState.values() with
		// it.
		stateIdField.setValue(ObjectHelper.ifNotNull(item.getState(), 
				state -> Strings.toString(state.ordinal())));
	}

}
