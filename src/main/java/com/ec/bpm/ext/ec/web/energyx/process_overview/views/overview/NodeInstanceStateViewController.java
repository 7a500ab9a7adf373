/*
 * Shows the state of one process node instance, meaning its state, start and completion times,
 * node name and the process action behind it, and offers that action's operations as contextual
 * actions. init reads the node and process instance references from JSON request parameters.
 * LoadView queries a node snapshot and builds the model, and getContextualActions uses the model's
 * process action name to list operations sorted by priority. Each operation gets a supplier that
 * queries the node's variables only when its execution info is requested.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.domain.procaction.read.ExecutionInfo;
import com.ec.bpm.domain.procaction.read.ProcessActionOperation;
import com.ec.bpm.domain.procaction.read.queries.GetProcessActionOperations;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceValues;
import com.ec.bpm.domain.process.read.NodeInstanceSnapshot;
import com.ec.bpm.domain.process.read.queries.CreateNodeInstanceSnapshot;
import com.ec.bpm.domain.process.read.queries.GetVariableInstanceValues;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.AttributeView;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewOperation;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.bpmn.VariableType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NodeInstanceStateViewController extends EcController<NodeInstanceStateViewModel> {

    /**
     * Request parameter names; init requires both, and each carries a reference serialized as
     * JSON.
     */
    public static final String ArgNodeIns = "node_ins_ref_json";
    public static final String ArgProcessIns = "process_ins_ref_json";


    private NodeInstanceRef nodeIns;
    private ProcessInstanceRef processIns;

    public NodeInstanceStateViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);

        String nodeInsJson = request().getParameters().requireStr(ArgNodeIns);
        String processInsJson = request().getParameters().requireStr(ArgProcessIns);
        Ref nodeInsRef = Refs.fromJson(nodeInsJson);
        Ref processInsRef = Refs.fromJson(processInsJson);

        // A null parse result leaves the field null; a null nodeIns makes LoadView produce an
        // all-null model and skip every query.
        nodeIns = nodeInsRef == null ? null : NodeInstanceRef.of(nodeInsRef);
        processIns = processInsRef == null ? null : ProcessInstanceRef.of(processInsRef);
    }

    @Override
    public View<NodeInstanceStateViewModel> createView() {
        return new AttributeView<>((EcViewRef) request().viewRef(), NodeInstanceStateViewModel.class);
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView command) {

        // Get the data.
        NodeInstanceStateViewModel model;
        if (nodeIns == null) {
            model = new NodeInstanceStateViewModel(
                null, null, null, null, null, null
            );
        } else {

            // Create snapshot of node instance.
            IQueryService queryService = scope().services().require(IQueryService.class);
            // The two meta entries and two variables read below are requested in this query, so
            // they can then be looked up from the snapshot.
            NodeInstanceSnapshot snapshot = queryService.query(
                CreateNodeInstanceSnapshot.forAll(nodeIns)
                    .withNodeInsMeta("readonly:ecbpm.domain.process.node.service_task_name")
                    .withNodeInsMeta("readonly:ecbpm.domain.process.node.name")
                    .withNodeInsVar("process_action_name")
                    .withNodeInsVar("ActionClass")
            );

            // Get interesting properties.
            Date startTime = snapshot.startTimeOf(nodeIns);
            Date endTime = snapshot.completionTimeOf(nodeIns);
            PropertyAccessor niMeta = snapshot.getMeta(nodeIns);
            // Missing meta entries default to empty strings, so a node without a service task name
            // matches neither branch below and keeps a null process action name.
            String nodeName = niMeta.getStr("readonly:ecbpm.domain.process.node.name").orElse("");
            String serviceTaskName =
                niMeta.getStr("readonly:ecbpm.domain.process.node.service_task_name").orElse("");

            // Determine process action name.
            String processActionName = null;
            // For ECProcessAction tasks the action name comes from the process_action_name input
            // variable, and for BusinessActionCall tasks from the ActionClass input. Other tasks
            // keep null, which later results in no contextual actions.
            if ("ECProcessAction".equals(serviceTaskName)) { // Process action service task?

                VariableInstanceRef processActionNameVar = VariableInstanceRef.ofCommon(
                    "process_action_name",
                    VariableType.Input,
                    nodeIns, processIns, "process_action_name"
                );

                // If the variable is absent from the snapshot, the name stays null.
                processActionName = snapshot.getVarValue(processActionNameVar).map(Strings::toString).orElse(null);

            } else { // Maybe business action call?

                if ("BusinessActionCall".equals(serviceTaskName)) {

                    VariableInstanceRef actionClassVar = VariableInstanceRef.ofCommon(
                        "ActionClass",
                        VariableType.Input,
                        nodeIns, processIns, "ActionClass"
                    );

                    processActionName = snapshot.getVarValue(actionClassVar).map(Strings::toString).orElse(null);
                }
            }

            // Start and completion times are converted with toLocal before they go into the model.
            model = new NodeInstanceStateViewModel(
                nodeIns,
                nodeName,
                snapshot.stateOf(nodeIns), toLocal(startTime), toLocal(endTime),
                processActionName
            );
        }

        // Create the view.
        View<NodeInstanceStateViewModel> view = createView();
        view.pushData(model);

        // Return events.
        return Arrays.asList(
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view)
        );
    }

    @Override
    protected List<ViewOperation> getContextualActions(String group, NodeInstanceStateViewModel context) {

        List<ViewOperation> operations;
        // A null or empty action name means no operations, so nodes from other service tasks get
        // an empty action list.
        if (Strings.isNullOrEmpty(context.processActionName())) {
            operations = Collections.emptyList();

        } else {
            Ref nodeInstance = context.nodeInsRef();
            ProcessActionRef processAction = new ProcessActionRef(context.processActionName());

            IQueryService queryService = scope().services().require(IQueryService.class);
            // Sorted by ascending priority, so lower values come first; for example, priorities 5,
            // 1, 3 come out as 1, 3, 5.
            operations = queryService.query(new GetProcessActionOperations(processAction))
                .stream().sorted((o1, o2) -> Integer.compare(o1.priority(), o2.priority()))
                .collect(Collectors.toList());

            // Execution info is attached as a supplier, so the variable query in
            // getProcessActionExecutionInfo runs only when an operation asks for it and reads the
            // variable values at that moment. Each operation is cast to ProcessActionOperation for
            // this.
            operations.forEach(o -> ((ProcessActionOperation) o)
                .setExecutionInfoSupplier(() -> getProcessActionExecutionInfo(nodeInstance, processAction)));
        }

        return operations;
    }

    /**
     * Reads every variable owned by the node instance and splits them by type: inputs are narrowed
     * to entries whose names begin with arg_, while outputs are kept whole. For example, inputs
     * arg_date and mode with output result leave only arg_date as an input and result as a result.
     */
    private ExecutionInfo getProcessActionExecutionInfo(Ref nodeInstance, ProcessActionRef processAction) {

        // Get process instance data.
        IQueryService queryService = scope().services().require(IQueryService.class);
        ValCollection<VariableInstanceRef, Object> vars = queryService.query(
            GetVariableInstanceValues.byOwner(NodeInstanceRef.of(nodeInstance))
        );

        // Bind to process action.
        Map<String, Object> inputs = VariableInstanceValues.toMap(vars, VariableType.Input);
        Map<String, Object> results = VariableInstanceValues.toMap(vars, VariableType.Output);
        PropertyAccessor paInputs = PropertyAccessor.as(Maps.getEntriesWithPrefix(inputs, "arg_", false));
        PropertyAccessor paResults = PropertyAccessor.as(results);

        return new ExecutionInfo(processAction, paInputs, paResults);
    }

}
