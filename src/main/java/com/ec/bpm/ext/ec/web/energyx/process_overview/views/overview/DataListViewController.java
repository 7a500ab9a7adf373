/*
 * Builds the rows of the data list from variables passed as JSON in the request, and offers an
 * open or download action for the selected row. On LoadView, each variable's value is flattened
 * into DataListViewModel rows by extractData. Those rows are pushed into a new DataListView and
 * reported in two events. getContextualActions looks at the first row of the selection and picks
 * an action from its content type.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.domain.process.model.dataset.ContentType;
import com.ec.bpm.domain.process.model.dataset.DataSetDesc;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcOperationScope;
import com.ec.bpm.ec.web.energyx.EcViewOperation;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewOperation;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.NavigationRequested;
import com.ec.bpm.infrastructure.web.events.NavigationTarget;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.Val;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.serialization.JsonUtility;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataListViewController extends EcController<List<DataListViewModel>> {

    /**
     * Name of the required request parameter that holds the serialized collection of variable and
     * value pairs.
     */
    public static final String ArgVariables = "variables_json";

    public DataListViewController(Request request) {
        super(request);
    }

    @Override
    public View createView() {
        return new DataListView((EcViewRef)request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView loadView) {
        // requireStr is called here with no fallback, so the view cannot load without this
        // parameter.
        String variablesJson = request().getParameters().requireStr(ArgVariables);
        @SuppressWarnings("unchecked")
        ValCollection<VariableInstanceRef, Object> variables = (ValCollection<VariableInstanceRef, Object>)JsonUtility.fromJson(variablesJson, ValCollection.class);
        
        List<DataListViewModel> model = new LinkedList<>();

        // Rows keep the order of the variables, and each variable's rows follow the order produced
        // by extractData.
        for (Val<VariableInstanceRef, Object> val : variables) {
            model.addAll(extractData(val.of(), val.value()));
        }
        
        View view = createView();
        view.pushData(model);

        // The model update is listed before the view-loaded event, and both carry the same row
        // list.
        return Arrays.asList(
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view)
        );
    }

    @SuppressWarnings("unchecked")
    private List<DataListViewModel> extractData(VariableInstanceRef var, Object value) {
        List<DataListViewModel> model = new LinkedList<>();

        if (value instanceof DataSetRef) {
            DataSetRef dataSetRef = (DataSetRef)value;
            // The subject comes from Strings.emptyDef, which is given the variable's name and then
            // its scoped id.
            model.add(new DataListViewModel(Strings.emptyDef(var.name(), var.scopedId()), null, var, dataSetRef.refType(), ContentType.Unknown));
        } else if (value instanceof DataSetDesc) {
            DataSetDesc dataSetDesc = (DataSetDesc)value;
            // Here the descriptor's subject is offered to Strings.emptyDef before the variable's
            // name and scoped id, and the data-set type comes from the reference the descriptor
            // points to.
            model.add(new DataListViewModel(Strings.emptyDef(dataSetDesc.subject(), var.name(), var.scopedId()), dataSetDesc.source(), var, dataSetDesc.of().refType(), dataSetDesc.sourceContentType()));
        } else if (value instanceof Collection<?>) {
            for (Object o : (Collection<?>)value) {
                model.addAll(extractData(var, o));
            }
        }

        return model;
    }


    @Override
    protected List<ViewOperation> getContextualActions(String group, List<DataListViewModel> context) {
        // Only the first row of the context is considered, and an empty context yields no actions.
        DataListViewModel firstRow = context.isEmpty() ? null : context.get(0);

        // A row needs both a source and a content type before any action can navigate to it. Rows
        // built from a bare DataSetRef have a null source, so they never get an action.
        if (firstRow != null && firstRow.source() != null && firstRow.contentType() != null) {
            switch (firstRow.contentType()) {
                // An HTML source opens in a new navigation target. The mapper ignores its argument
                // and uses the captured first row.
                case Html:
                return Collections.singletonList(
                    EcViewOperation.build("view_source")
                    .withGroup(group)
                    .withDescription("Open '" + firstRow.subject() + "'")
                    .withDisplayText("Open")
                    .withScope(EcOperationScope.SelectedRows)
                    .withEventMapper(ctx -> NavigationRequested.forUrl(request().viewRef(), firstRow.source().toString(), firstRow.subject(), NavigationTarget.New, PropertyAccessor.empty()))
                    .get());
                // A binary source is opened in the current target, with the display text
                // "Download".
                case Binary:
                return Collections.singletonList(
                    EcViewOperation.build("view_source")
                    .withGroup(group)
                    .withDescription("Download '" + firstRow.subject() + "'")
                    .withDisplayText("Download")
                    .withScope(EcOperationScope.SelectedRows)
                    .withEventMapper(ctx -> NavigationRequested.forUrl(request().viewRef(), firstRow.source().toString(), firstRow.subject(), NavigationTarget.This, PropertyAccessor.empty()))
                    .get());
                // Any other content type, including Unknown, falls through to the empty result
                // below.
                default:
            }
        }

        return Collections.emptyList();
    }
}
