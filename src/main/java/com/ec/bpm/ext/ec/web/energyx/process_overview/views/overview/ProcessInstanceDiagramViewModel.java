/*
 * Holds the data for one box on a process-instance diagram: what it refers to, its state, its link
 * and the colours and text of its tag and node. It has one of three shapes, chosen by the static
 * factories: a pending node with no instance refs, a process instance, or one or more node
 * instances grouped under a primary node instance. The factories set the refs, the type string,
 * the id and the state together, while the public setters change single fields afterwards without
 * checking. Only process-instance entries get a URL, which points the download service at the
 * process source for that instance.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.BpmException;
import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.ext.ec.web.energyx.process_overview.servlet.EcbpmProcessSourceContent;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Refs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ProcessInstanceDiagramViewModel {
    /**
     * The ref the diagram entry focuses on: the process instance itself for process entries, the
     * primary node instance for node entries, and null for pending nodes.
     */
    private Ref primaryInstance;
    /**
     * The owning process instance; for process entries it is the same ref as primaryInstance, and
     * it has no setter, so it keeps its constructor value.
     */
    private Ref processInstance;
    /**
     * Raw collection of the grouped refs: one element for process entries and single-node entries,
     * the caller's collection for grouped node entries, and empty for pending nodes.
     */
    private RefCollection aggregatedInstances;

    /**
     * The factories set this to either "node_instance" or "process_instance"; setType accepts any
     * string.
     */
    private String type;
    private String id;
    private String url;
    private String state;
    private String tagPrimaryColor;
    private String tagTextColor;
    private String tagText;
    private String nodePrimaryColor;
    private String nodeSecondaryColor;
    private String nodeTextColor;

    /**
     * Leaves every field null; it can be called only from inside this class or by reflection.
     */
    @Deprecated
    private ProcessInstanceDiagramViewModel() {
    }

    public ProcessInstanceDiagramViewModel(
            Ref primaryInstance,
            Ref processInstance,
            RefCollection aggregatedInstances,
            String type,
            String id,
            String url,
            String state,
            String tagPrimaryColor,
            String tagTextColor,
            String tagText,
            String nodePrimaryColor,
            String nodeSecondaryColor,
            String nodeTextColor) {
        this.primaryInstance = primaryInstance;
        this.processInstance = processInstance;
        this.aggregatedInstances = aggregatedInstances;
        this.type = type;
        this.id = id;
        this.url = url;
        this.state = state;
        this.tagPrimaryColor = tagPrimaryColor;
        this.tagTextColor = tagTextColor;
        this.tagText = tagText;
        this.nodePrimaryColor = nodePrimaryColor;
        this.nodeSecondaryColor = nodeSecondaryColor;
        this.nodeTextColor = nodeTextColor;
    }

    /**
     * A pending node has no refs, id or URL, and its tag strings are empty, so only the node
     * colours and the Pending state carry information.
     */
    public static ProcessInstanceDiagramViewModel ofPendingNode(
            String nodePrimaryColor,
            String nodeSecondaryColor,
            String nodeTextColor) {
        return new ProcessInstanceDiagramViewModel(
                null,
                null,
                RefCollection.empty(),
                "node_instance",
                null,
                null,
                NodeInstanceState.Pending.toString(),
                "",
                "",
                "",
                nodePrimaryColor,
                nodeSecondaryColor,
                nodeTextColor);
    }

    /**
     * processInstance must be non-null, because both processId() and the URL builder dereference
     * it; the node colours are left empty because this entry is drawn as a tag only.
     */
    public static ProcessInstanceDiagramViewModel ofProcessInstance(
            ProcessInstanceRef processInstance,
            ProcessInstanceState state,
            String tagPrimaryColor,
            String tagTextColor,
            String tagText) {
        return new ProcessInstanceDiagramViewModel(
                processInstance,
                processInstance,
                RefCollection.of(processInstance),
                "process_instance",
                processInstance.processId(),
                getProcessSourceUrl(processInstance),
                state.name(),
                tagPrimaryColor,
                tagTextColor,
                tagText,
                "",
                "",
                "");
    }

    /**
     * Convenience overload for an entry that stands for one node instance: the grouped collection
     * holds just the primary node.
     */
    public static ProcessInstanceDiagramViewModel ofNodeInstance(
            ProcessInstanceRef processInstance,
            NodeInstanceRef primaryNodeInstance,
            NodeInstanceState primaryNodeInstanceState,
            String tagPrimaryColor,
            String tagTextColor,
            String tagText,
            String nodePrimaryColor,
            String nodeSecondaryColor,
            String nodeTextColor) {
        return ofNodeInstance(
                processInstance,
                primaryNodeInstance,
                primaryNodeInstanceState,
                tagPrimaryColor,
                tagTextColor,
                tagText,
                nodePrimaryColor,
                nodeSecondaryColor,
                nodeTextColor,
                RefCollection.of(primaryNodeInstance));
    }

    /**
     * The id comes from the primary node's nodeId() and the URL stays null. The grouped collection
     * is stored as given and is not checked to contain the primary node.
     */
    public static ProcessInstanceDiagramViewModel ofNodeInstance(
            ProcessInstanceRef processInstance,
            NodeInstanceRef primaryNodeInstance,
            NodeInstanceState primaryNodeInstanceState,
            String tagPrimaryColor,
            String tagTextColor,
            String tagText,
            String nodePrimaryColor,
            String nodeSecondaryColor,
            String nodeTextColor,
            RefCollection<NodeInstanceRef> allAggregatedNodeInstances) {
        return new ProcessInstanceDiagramViewModel(
                primaryNodeInstance,
                processInstance,
                allAggregatedNodeInstances,
                "node_instance",
                primaryNodeInstance.nodeId(),
                null,
                primaryNodeInstanceState.name(),
                tagPrimaryColor,
                tagTextColor,
                tagText,
                nodePrimaryColor,
                nodeSecondaryColor,
                nodeTextColor);
    }

    /**
     * The URL has the form /DownloadService/<servlet class name>?process_instance=<encoded JSON
     * ref>. URLEncoder uses form encoding, which turns a space into "+", so "a b" first becomes
     * "a+b" and then "a%20b" after the replacement. A literal "+" in the JSON is encoded as "%2B",
     * so the replacement does not touch it.
     */
    private static String getProcessSourceUrl(ProcessInstanceRef processInstance) {
        String processSourceUrl = null;
        try {
            processSourceUrl = "/DownloadService/" + EcbpmProcessSourceContent.class.getName()
                    + "?process_instance=" + URLEncoder.encode(Refs.toJson(processInstance), "UTF-8")
                            .replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            // The method declares no checked exception, so the encoding failure is wrapped in
            // BpmException, which must therefore be unchecked. Every Java platform supports UTF-8,
            // so this branch is not expected to run.
            throw new BpmException("Failed to generate process source URL, the encoding was not supported", e);
        }
        return processSourceUrl;
    }

    public Ref primaryInstance() {
        return primaryInstance;
    }

    public Ref processInstance() {
        return processInstance;
    }

    /**
     * Changes only the primary ref; processInstance, aggregatedInstances and id are left as they
     * were, so the caller must keep them consistent.
     */
    public void setPrimaryInstance(Ref primaryInstance) {
        this.primaryInstance = primaryInstance;
    }

    public RefCollection getAggregatedInstances() {
        return aggregatedInstances;
    }

    /**
     * Stores the collection as given, including null or a collection that does not contain
     * primaryInstance.
     */
    public void setAggregatedInstances(RefCollection aggregatedInstances) {
        this.aggregatedInstances = aggregatedInstances;
    }

    public String getTagPrimaryColor() {
        return tagPrimaryColor;
    }

    public void setTagPrimaryColor(String tagPrimaryColor) {
        this.tagPrimaryColor = tagPrimaryColor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    /**
     * State is a free string: the node and process factories store the enum's name(), and the
     * pending factory stores the toString() of Pending.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getNodePrimaryColor() {
        return nodePrimaryColor;
    }

    public void setNodePrimaryColor(String nodePrimaryColor) {
        this.nodePrimaryColor = nodePrimaryColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTagTextColor() {
        return tagTextColor;
    }

    public void setTagTextColor(String tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public String getNodeSecondaryColor() {
        return nodeSecondaryColor;
    }

    public void setNodeSecondaryColor(String nodeSecondaryColor) {
        this.nodeSecondaryColor = nodeSecondaryColor;
    }

    public String getNodeTextColor() {
        return nodeTextColor;
    }

    public void setNodeTextColor(String nodeTextColor) {
        this.nodeTextColor = nodeTextColor;
    }
}
