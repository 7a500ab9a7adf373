/*
 * Adds configurable data operations to the document view handled by the generic DAO controller,
 * and otherwise defers to that base class. For the "data_operation" group, operations come from
 * the process overview configuration service. Each operation is given the group, a context
 * extractor and resolved attributes, and the list is ordered by priority. The extractor exposes
 * the first data item of the screen document under the name "ext_data".
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.ec.web.energyx.views.EcDocumentViewModel;
import com.ec.bpm.ec.web.energyx.views.EcGenericDaoViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperation;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.ViewOperation;
import com.ec.bpm.infrastructure.web.ViewOperationContext;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EcDaoExternalDataViewController extends EcGenericDaoViewController {

	/**
	 * Group name that enables the configured data operations; any other group gets no actions.
	 */
	public static final String DataOperations = "data_operation";

	public EcDaoExternalDataViewController(Request request) {
		super(request);
	}

	@Override
	public void init(ViewScope scope) {
		super.init(scope);
	}

	@Override
	@Handles(LoadView.class)
	public List<Event> handle(LoadView command) {
		return super.handle(command);
	}

	@Override
	protected List<ViewOperation> getContextualActions(String group, EcDocumentViewModel context) {
		if (context == null) return Collections.emptyList();
    
		if (DataOperations.equals(group)) {
      IProcessOverviewConfigurationService configService = 
        scope().services().require(IProcessOverviewConfigurationService.class);
			
			List<DataOperation> operations = configService.getDataOperations();
			// Each operation is changed in place before it is returned. Its context extractor
			// receives a pair of scope and operation context, which is passed to
			// resolveContextProperty.
			operations.forEach(o -> {
				o.setGroup(group);
				o.setContextPropertyExtractor(p -> resolveContextProperty(p.first(), p.second()));
				o.resolveAttributes(scope(), new ViewOperationContext(requestedViewRef(), context));
			});			
      
			// Sorts by ascending priority, so an operation with priority 1 comes before one with
			// priority 5.
			operations.sort((o1, o2) -> Integer.compare(o1.priority(), o2.priority()));
      
			return operations.stream().collect(Collectors.toList());
		} else {
			return Collections.emptyList();
		}
 	
	}

	private PropertyAccessor resolveContextProperty(ViewScope scope, ViewOperationContext context) {
		// The cast assumes the operation context holds an EcDocumentViewModel, as it does when
		// built in getContextualActions.
		EcDocumentViewModel model = (EcDocumentViewModel)context.viewModel();

		ScreenDom screenDom = new ScreenDom();
		screenDom.load(model.getDocument());

		// A document with no data items gives an empty map. Otherwise only the first data item's
		// fields are exposed, and later items are ignored.
		Map<String, Object> dataContext = Collections.emptyMap();
		if (!screenDom.getDataItems().isEmpty())
			dataContext = screenDom.getDataItems().get(0).toMap();
		
		return PropertyAccessor.build("ext_data", dataContext);
	}
}
