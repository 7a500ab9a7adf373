/*
 * Serves a popup that lists process templates for one functional area. On the caller's side,
 * configureAsPopup sets up a field's popup: a URL pointing at this controller's Id, a fixed size,
 * the column to return, and dependencies that copy columns of the chosen row into the caller's
 * columns and pass the functional area value as a retrieve arg. When the popup opens, init reads
 * that arg, and the LoadView handler queries templates for it and answers with a filled view. init
 * has to run before handle, because handle queries with the id that init sets.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.IViewValue;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateByFunctionalArea;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ProcessTemplateNameListViewController extends EcController<List<ProcessTemplateInfo>> {
    /**
     * Used by configureAsPopup to build the popup URL that routes back to this controller.
     */
    public static final String Id = "controller/38URtvcp";

    /**
     * Parameter name written by configureAsPopup as a retrieve arg and read back under the same
     * name in init.
     */
    public static final String ArgFunctionalAreaId = "functional_area_id";

    /**
     * Set only in init and used as the query filter in handle.
     */
    private String functionalAreaId; // Retrieve arg

    public ProcessTemplateNameListViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);
        // Uses requireStr rather than an optional getter, so the functional area id must be
        // present in the request.
        this.functionalAreaId = request().getParameters().requireStr(ArgFunctionalAreaId);
    }

    @Override
    public View<List<ProcessTemplateInfo>> createView() {
        return new ProcessTemplateNameListView((EcViewRef) request().viewRef());
    }

    public static void configureAsPopup(EcPresentationMeta fieldMeta, IViewValue functionalAreaId, String outputProcessRefJsonCol, String outputProcessTemplateNoCol) {
        fieldMeta.setPopupCache(false);
        fieldMeta.setPopupUrl(ListPopup.getPopupUrl(ProcessTemplateNameListViewController.Id));
        fieldMeta.setPopupHeight(200);
        fieldMeta.setPopupWidth(400);
        // The popup hands back the business action name column of the chosen row as the field's
        // value.
        fieldMeta.setPopupReturnColumn(ProcessTemplateNameListView.ColBusinessActionName);

        // Each output column or source value that is null simply leaves out its dependency.
        List<String> popupDependencies = new LinkedList<>();
        if (outputProcessRefJsonCol != null) {
            popupDependencies.add(PopupDependencyBuilder.assignSelection(ProcessTemplateNameListView.ColProcessRefJson, outputProcessRefJsonCol));
        }
        if (outputProcessTemplateNoCol != null) {
            popupDependencies.add(PopupDependencyBuilder.assignSelection(ProcessTemplateNameListView.ColBusinessActionNumber, outputProcessTemplateNoCol));
        }
        if (functionalAreaId != null) {
            popupDependencies.add(PopupDependencyBuilder.offerRetrieveArg(ProcessTemplateNameListViewController.ArgFunctionalAreaId, functionalAreaId.getIndicator()));
        }

        // Joins the collected dependencies into one setting; with all three optional arguments
        // null the array is empty.
        fieldMeta.setPopupDependency(PopupDependencyBuilder.join(popupDependencies.toArray(Strings.EmptyStringArray)));
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView _command) {

        IQueryService queries = scope().services().require(IQueryService.class);

        ObjCollection<ProcessTemplateInfo> model = queries.query(new GetProcessTemplateByFunctionalArea(functionalAreaId));
        View<List<ProcessTemplateInfo>> view = createView();
        // The view receives a plain list, while the ViewModelUpdated event below carries the
        // original collection.
        view.pushData(model.toList());

        return Arrays.asList(
                new ViewModelUpdated(requestedViewRef(), model),
                new ViewLoaded(view)
        );
    }
}
