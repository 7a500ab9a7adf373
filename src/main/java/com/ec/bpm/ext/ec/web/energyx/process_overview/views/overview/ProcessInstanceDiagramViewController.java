/*
 * Builds the data for one process instance's diagram: init reads the process instance ref from the
 * request, and handling LoadView turns a single snapshot query into a list of view models. The
 * list starts with one entry for the process instance itself, continues with one sorted entry per
 * node definition, and ends with one entry holding the pending-state colours. A node's tag comes
 * from its correlated task's state when such a task exists, and otherwise from the tag stored in
 * the node's metadata. The finished list is pushed into a new ProcessInstanceDiagramView and
 * reported through ViewModelUpdated and ViewLoaded events.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceSnapshot;
import com.ec.bpm.domain.task.reads.TaskStateInfo;
import com.ec.bpm.domain.task.reads.queries.GetTaskState;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ext.ec.domain.vtag.DefaultTags;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetViewerTags;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ProcessInstanceDiagramViewController extends EcController {
    public static final String ArgProcessInsRef = "process_ins_ref";
    /**
     * Set in init and read while handling LoadView, so init must run first.
     */
    private ProcessInstanceRef piRef;

    public ProcessInstanceDiagramViewController(Request request) {
        super(request);
    }

    @Override
    public View<List<ProcessInstanceDiagramViewModel>> createView() {
        return new ProcessInstanceDiagramView((EcViewRef) request().viewRef());
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);

        // The parameter holds a JSON-encoded Ref, which is parsed and then narrowed to a process
        // instance ref.
        String piRefJson = request().getParameters().requireStr(ArgProcessInsRef);
        Ref generalRef = Refs.fromJson(piRefJson);
        piRef = ProcessInstanceRef.of(generalRef);
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView command) {
        IQueryService queryService = scope().services().require(IQueryService.class);

        ProcessInstanceSnapshot snapshot = queryService.query(
                CreateProcessInstanceSnapshot
                        .forAll(piRef)
                        .withRelation("ecbpm.domain.task.correlated_task")
                        // We only need the process instance data
                        .withoutNodeInsVar()
                        .withoutProcessInsVar()
                        // the meta data for the tags on the activities (nodes) inside a process and the meta data for the process tags
                        .withNodeInsMeta("ecbpm.domain.vtag.tag")
                        .withProcessInsMeta("ecbpm.domain.vtag.tag")

                );

        // We only query all instances for the single process instance
        ProcessInstanceTree piTree = snapshot.trees().requireFirst();
        piTree.fixNodeLinks();

        // Flattens the related refs of every correlated-task relation into one collection; the
        // initial capacity is the number of relations, not of tasks, since one relation can relate
        // several.
        ObjCollection<Relation> taskRelations  = snapshot.getRelations("ecbpm.domain.task.correlated_task");
        RefCollection<Ref> tasks = new RefCollection<>(taskRelations.size());
        for (Relation r : taskRelations) {
            tasks.addAll(r.related().stream().collect(Collectors.toList()));
        }

        // Maps each task ref to its integer state; Collectors.toMap throws IllegalStateException
        // if two TaskStateInfo entries yield the same ref.
        Map<Ref, Integer> taskStates = scope().services().require(IQueryService.class).query(GetTaskState.of(tasks))
                .stream()
                .collect(Collectors.toMap(
                        TaskStateInfo::of,
                        TaskStateInfo::state
                ));

        // Prepare view model
        var model = new ArrayList<ProcessInstanceDiagramViewModel>(piTree.allNodeInsNodes().size() + 1);

        // Add configuration for the process instance (root).
        model.add(getProcessInstanceConfig(snapshot, piTree, queryService));

        //Convert to nodes and tin to ui models
        piTree
                .allNodeInsNodes()
                // group by definition ref and concat execution path
                .stream()
                .collect(Collectors.toMap(
                        piTree::definitionRefIdOf,
                        ObjCollection::of,
                        (entry1, entry2) -> {
                            // Merging appends the second group to the first, so three instances of
                            // definition A and one of B collapse into two entries, with A holding
                            // all three.
                            entry1.addAll(entry2);
                            return entry1;
                        }
                ))
                // For every node get diagram configuration and return to a single stream
                .entrySet().stream()
                // fill diagram for node instances
                .map(entry -> getNodeInstanceConfig(snapshot, piTree, taskStates, queryService, entry.getValue()))
                // We sort the activities by their id
                .sorted((item1, item2) -> item1.primaryInstance().compareTo(item2.primaryInstance()))
                .forEach(model::add);


        // Add config for pending node instances
        model.add(getPendingNodeConfig(queryService));

        // A new view is created on every load and filled with the same list that the
        // ViewModelUpdated event carries.
        View<List<ProcessInstanceDiagramViewModel>> view = createView();
        view.pushData(model);
        return Arrays.asList(new ViewModelUpdated(requestedViewRef(), model), new ViewLoaded(view));
    }

    /**
     * If no default tag exists for the Pending state, or the query finds none, all three colours
     * fall back to empty strings.
     */
    private ProcessInstanceDiagramViewModel getPendingNodeConfig(IQueryService queryService) {
        var pendingNodeTag = DefaultTags.ByNodeInstanceState.get(NodeInstanceState.Pending)
                .map(tag -> queryService.query(GetViewerTags.withProperties(tag)))
                .flatMap(ObjCollection::first);
        var nodePrimaryColor = pendingNodeTag.flatMap(tag -> tag.properties().getStr("primary_color")).orElse("");
        var nodeSecondaryColor = pendingNodeTag.flatMap(tag -> tag.properties().getStr("secondary_color")).orElse("");
        var nodeTextColor = pendingNodeTag.flatMap(tag -> tag.properties().getStr("text_color")).orElse("");
        return ProcessInstanceDiagramViewModel.ofPendingNode(nodePrimaryColor, nodeSecondaryColor, nodeTextColor);
    }

    private ProcessInstanceDiagramViewModel getProcessInstanceConfig(ProcessInstanceSnapshot snapshot, ProcessInstanceTree piTree, IQueryService queryService) {
        var processInstance = ProcessInstanceRef.of(piTree.of());
        String processInstanceTag = snapshot.getMeta(piTree.of(), "ecbpm.domain.vtag.tag");
        String tagPrimaryColor = "";
        String tagTextColor = "";
        String tagText = "";
        // A null or empty tag in the metadata leaves all three tag strings empty. A tag id the
        // query cannot resolve gets the #f44 and #fff defaults, and its text becomes the
        // missing-tag label formatted with that id.
        if (!Strings.isNullOrEmpty(processInstanceTag)) {
            Optional<PropertyAccessor> processInstanceTagProperties = queryService.query(GetViewerTags.withProperties(new TagRef(processInstanceTag))).first().map(ViewerTagInfo::properties);
            tagPrimaryColor = processInstanceTagProperties.flatMap(prop -> prop.getStr("primary_color")).orElse("#f44");
            tagTextColor = processInstanceTagProperties.flatMap(prop -> prop.getStr("text_color")).orElse("#fff");
            tagText = processInstanceTagProperties.flatMap(prop -> prop.getStr("text")).orElse(String.format(Labels.getString("ProcessInstanceDiagram.MissingTag.Description"), processInstanceTag));
        }

        return ProcessInstanceDiagramViewModel.ofProcessInstance(processInstance, piTree.processInsStateOf(piTree.root()), tagPrimaryColor, tagTextColor, tagText);
    }

    /**
     * Reduces one definition's group of node instances to a single entry: the latest-started
     * instance supplies the ref, state and tag, while allNodeIns keeps the refs of every instance
     * in the group.
     */
    private ProcessInstanceDiagramViewModel getNodeInstanceConfig(ProcessInstanceSnapshot snapshot, ProcessInstanceTree piTree, Map<Ref, Integer> taskStates, IQueryService queryService, ObjCollection<ProcessInstanceTree.Node> nodeIns) {
        // sort to find latest node
        nodeIns.sortDesc(ProcessInstanceTree.toPickStartTime());
        // Collected after the descending sort, so the refs run from the latest start to the
        // earliest.
        var allNodeIns = RefCollection.as(nodeIns.stream().map(Obj::of).collect(Collectors.toList()));

        // Every group built in handle holds at least one node, so a first element exists.
        var latestNode = nodeIns.requireFirst();
        var relatedTask = snapshot.getRelations("ecbpm.domain.task.correlated_task", latestNode.of());

        var processInstance = ProcessInstanceRef.of(piTree.of());

        Optional<TagRef> nodeTag;
        // Without a correlated task, the tag comes from the node's own metadata, and a null value
        // there becomes an empty Optional. With a correlated task, the first related task's state
        // selects a default tag. If that task has no entry in taskStates, get returns null and
        // Optional.map yields empty, so the node gets no tag colours.
        if (relatedTask.related().isEmpty()) {
            nodeTag = Optional.ofNullable(snapshot.getMeta(latestNode.of(), "ecbpm.domain.vtag.tag")).map(TagRef::new);
        } else {
            nodeTag = relatedTask.related().first()
                    .map(taskStates::get)
                    .flatMap(DefaultTags.ByTaskState::get);
        }

        // Get node color config
        var tagProp = nodeTag
                .map(tag -> queryService.query(GetViewerTags.withProperties(tag)))
                .flatMap(ObjCollection::first)
                .map(ViewerTagInfo::properties);
        // Get node state color config
        var nodeStateTagProp = DefaultTags.ByNodeInstanceState.get(piTree.nodeInsStateOf(latestNode))
                .map(tag -> queryService.query(GetViewerTags.withProperties(tag)))
                .flatMap(ObjCollection::first)
                .map(ViewerTagInfo::properties);

        // Tag and state colours here fall back to empty strings, not to the #f44 and #fff used for
        // the process instance tag.
        return ProcessInstanceDiagramViewModel.ofNodeInstance(
                processInstance,
                NodeInstanceRef.of(latestNode.of()),
                piTree.nodeInsStateOf(latestNode),
                tagProp.flatMap(prop -> prop.getStr("primary_color")).orElse(""),
                tagProp.flatMap(prop -> prop.getStr("text_color")).orElse(""),
                tagProp.flatMap(prop -> prop.getStr("text")).orElse(""),
                nodeStateTagProp.flatMap(prop -> prop.getStr("primary_color")).orElse(""),
                nodeStateTagProp.flatMap(prop -> prop.getStr("secondary_color")).orElse(""),
                nodeStateTagProp.flatMap(prop -> prop.getStr("text_color")).orElse(""),
                allNodeIns
        );
    }
}
