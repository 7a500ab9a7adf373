/*
 * Abstract base for controllers that show and edit one process-instance list property, either for
 * a given process template or, when no template number is passed, for the defaults. init reads the
 * template number, property name and read-only flag from the request; both handlers then fetch the
 * property from IProcessOverviewConfigurationService by the same template-or-default rule.
 * Subclasses supply getModel to turn the property into a view model and applyChanges to write an
 * edited model back into it. init must run before either handler, because until then templateNo
 * and parameterName are null and readOnly is false.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.ViewFeatureNotSupported;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;

import java.util.Arrays;
import java.util.List;

public abstract class ProcessInsListPropertyViewController extends EcController {

	/**
	 * These argument names are also read by ProcessInsListPropertyViewControllerProvider, which
	 * must use the same keys to pick the subclass.
	 */
	public static final String ArgProcessTemplateNo = "process_template_no";
	public static final String ArgPropertyName = "parameter_name";
	public static final String ArgReadOnly = "read_only";

	private Long templateNo;
	private String parameterName;
	private boolean readOnly;

	public ProcessInsListPropertyViewController(Request request) {
		super(request);
	}

	@Override
	public void init(ViewScope scope) {
		super.init(scope);

		// A missing template number becomes null, and null selects the default-property branches
		// in both handlers.
		this.templateNo = request().getParameters().getLong(ArgProcessTemplateNo).orElse(null);
		this.parameterName = request().getParameters().requireStr(ArgPropertyName);
		// When the flag is absent the view is read-only, so saving needs an explicit false.
		this.readOnly = request().getParameters().getBool(ArgReadOnly).orElse(true);
	}

	protected Long templateNo() {
		return this.templateNo;
	}

	protected String parameterName() {
		return this.parameterName;
	}

	protected boolean isReadOnly() {
		return this.readOnly;
	}

	/**
	 * Applies form changes to property.
	 */
	protected abstract void applyChanges(ProcessInsListProperty prop, Object values);

	/**
	 * Returns view model for given property.
	 */
	protected abstract Object getModel(ProcessInsListProperty property);

	@Handles(LoadView.class)
	public List<Event> handle(LoadView command)  {
		IProcessOverviewConfigurationService configService = 
			scope().services().require(IProcessOverviewConfigurationService.class);
		
		ProcessInsListProperty prop;
		// Null template number means the default property for parameterName; otherwise the
		// property of that template.
		if (templateNo == null)
			prop = configService.getListPropertyForDefault(parameterName);
		else
			prop = configService.getListProperty(templateNo, parameterName);
		
		Object model = getModel(prop);
		View view = createView();
		view.pushData(model);
		
		return Arrays.asList(
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view)
		);
	}

	@Handles(SaveTableViewModel.class)
	public List<Event> handle(SaveTableViewModel command)  {
		// An empty update list returns before the read-only check, so a read-only view can submit
		// an empty save without error; the event echoes the command's lists.
		if (command.getUpdated().isEmpty())
			return Arrays.asList(
				new TableViewModelSaved(request().viewRef(), command.getUpdated(), command.getDeleted(), command.getAdded())
			);

		// Reached only when there is at least one updated row.
		if (readOnly)
			throw new ViewFeatureNotSupported("Unable perform save on read-only view.");

		IProcessOverviewConfigurationService configService = 
				scope().services().require(IProcessOverviewConfigurationService.class);
		
		ProcessInsListProperty prop;
		// The property is fetched again at save time instead of reusing the one loaded, so changes
		// apply to the stored copy as it is now.
		if (templateNo == null)
			prop = configService.getListPropertyForDefault(parameterName);
		else
			prop = configService.getListProperty(templateNo, parameterName);

		// Only the first updated row is applied; deleted and added rows are passed on in the event
		// below and nothing else.
		Object model = command.getUpdated().get(0);

		applyChanges(prop, model);

		// Saved through the same template-or-default choice used to fetch it, as a one-element
		// list.
		if (templateNo == null)
			configService.saveListPropertyForDefault(Arrays.asList(prop));
		else
			configService.saveListProperty(templateNo, Arrays.asList(prop));
		
		return Arrays.asList(
				new TableViewModelSaved(request().viewRef(), command.getUpdated(), command.getDeleted(), command.getAdded())
		);
	}

}
