/*
 * Serves a popup that lists variable references, either of a whole process or of one node in it,
 * optionally narrowed to input or output variables. configureAsPopup runs on the caller's side and
 * wires the popup's URL, size and return column. It maps the chosen row's ref JSON into an output
 * column and forwards any given source values as retrieve args. When the popup opens, init turns
 * those args into refs and a variable type, and the LoadView handler picks a query from which of
 * them are present. It then maps the results into VariableRef rows and answers with a filled view.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.jbpm.read.JbpmVariableInfo;
import com.ec.bpm.domain.jbpm.read.queries.GetNodeVariables;
import com.ec.bpm.domain.jbpm.read.queries.GetProcessVariables;
import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.domain.process.model.var.VariableRef;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.IViewValue;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.bpmn.VariableType;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class VariableNameListViewController extends EcController<List<VariableRef>> {
    public static final String Id = "controller/ahmvOkFO";

    /**
     * These four names are shared by configureAsPopup, which offers the args, and init, which
     * reads them back.
     */
    public static final String ArgDataType = "data_type";
    public static final String ArgProcessRefJson = "process_ref";
    public static final String ArgNodeRefJson = "node_ref";
    public static final String ArgVarType = "var_type";

    private String dataType;    // Retrieve arg
    private Ref processRef;     // Retrieve arg
    private Ref nodeRef;        // Retrieve arg
    private VariableType variableType;// Retrieve arg

    public VariableNameListViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);
        // A missing data type becomes an empty string rather than null.
        this.dataType = request().getParameters().getStr(ArgDataType).orElse("");

        String processRefJson = request().getParameters().getStr(ArgProcessRefJson).orElse(null);
        String nodeRefJson = request().getParameters().getStr(ArgNodeRefJson).orElse(null);
        String varType = request().getParameters().getStr(ArgVarType).orElse(null);

        // A missing or empty arg leaves its field null, and handle uses those nulls to choose a
        // query.
        processRef = Strings.isNullOrEmpty(processRefJson) ? null : Refs.fromJson(processRefJson);
        nodeRef = Strings.isNullOrEmpty(nodeRefJson) ? null : Refs.fromJson(nodeRefJson);
        // A non-empty var type must match an enum constant name exactly, such as Input or Output,
        // or Enum.valueOf throws IllegalArgumentException.
        variableType = Strings.isNullOrEmpty(varType) ? null : VariableType.valueOf(varType);

    }

    @Override
    public View<List<VariableRef>> createView() {
        return new VariableNameListView((EcViewRef) request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView _command) {

        IQueryService queries = scope().services().require(IQueryService.class);

        //Query the variable info

        List<JbpmVariableInfo> variables = null;
        // process is only dereferenced inside the branches below, all of which require processRef
        // to be non-null.
        ProcessRef process = ProcessRef.of(processRef);

        // The choice goes as follows: no process ref gives no query; a process ref without a node
        // ref gives all process variables; both refs without a type give all node variables; and
        // both refs with Input or Output give only that direction.
        if(nodeRef == null && processRef != null){
            variables = queries.query(GetProcessVariables.forAll(process.deploymentId(), process.processId()));
        }else if(nodeRef != null && processRef != null){
            if(variableType == null){
                variables = queries.query(GetNodeVariables.forAll(process.deploymentId(), process.processId(), NodeRef.of(nodeRef).nodeId()));
            }else{
                NodeRef node = NodeRef.of(nodeRef);
                // A variable type with no case here leaves variables null and therefore ends in an
                // empty list.
                switch (variableType){
                    case Input:
                        variables =  queries.query(GetNodeVariables.forAllInput(process.deploymentId(), process.processId(), node.nodeId()));
                        break;
                    case Output:
                        variables =  queries.query(GetNodeVariables.forAllOutput(process.deploymentId(), process.processId(), node.nodeId()));
                        break;
                }
            }
        }



        // Reached with null when no process ref was given, so the popup then shows an empty list
        // instead of failing.
        if(variables == null){
            variables = Collections.emptyList();
        }

        List<VariableRef> model = new ArrayList<>(variables.size());
        // Each result is reduced to a common VariableRef built from its scoped id and its variable
        // type.
        model.addAll(variables.stream().map(v -> VariableRef.ofCommon(v.scopedId(), v.variableType())).collect(Collectors.toList()));
        View<List<VariableRef>> view = createView();
        view.pushData(model);

        return Arrays.asList(
                new ViewModelUpdated(requestedViewRef(), model),
                new ViewLoaded(view)
        );
    }

    /**
     * Null view values are skipped, so the caller passes only the sources it has; outputVarRefCol
     * is always mapped.
     */
    public static void configureAsPopup(EcPresentationMeta fieldMeta, IViewValue processRef, IViewValue nodeRef, IViewValue dataType, IViewValue varType, String outputVarRefCol) {
        fieldMeta.setPopupCache(false);
        fieldMeta.setPopupUrl(ListPopup.getPopupUrl(VariableNameListViewController.Id));
        fieldMeta.setPopupHeight(200);
        fieldMeta.setPopupWidth(400);
        fieldMeta.setPopupReturnColumn(VariableNameListView.ColVariableName);

        List<String> popupDependencies = new LinkedList<>();

        // Added without a null check, unlike the retrieve args, so the selected variable's ref
        // JSON is always copied into outputVarRefCol.
        popupDependencies.add(PopupDependencyBuilder.assignSelection(VariableNameListView.ColVariableRefJson, outputVarRefCol));

        if (processRef != null) {
            popupDependencies.add(PopupDependencyBuilder.offerRetrieveArg(VariableNameListViewController.ArgProcessRefJson, processRef.getIndicator()));
        }
        if (nodeRef != null) {
            popupDependencies.add(PopupDependencyBuilder.offerRetrieveArg(VariableNameListViewController.ArgNodeRefJson, nodeRef.getIndicator()));
        }

        if (dataType != null) {
            popupDependencies.add(PopupDependencyBuilder.offerRetrieveArg(VariableNameListViewController.ArgDataType, dataType.getIndicator()));
        }

        if (varType != null) {
            popupDependencies.add(PopupDependencyBuilder.offerRetrieveArg(VariableNameListViewController.ArgVarType, varType.getIndicator()));
        }

        // Joins the dependencies into one setting, in the order they were added.
        fieldMeta.setPopupDependency(PopupDependencyBuilder.join(popupDependencies.toArray(Strings.EmptyStringArray)));
    }

}
