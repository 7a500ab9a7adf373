/*
 * Lists the direct children of a container whose path arrives as JSON in the request. Each process
 * or node reference on that path is turned into its jBPM id, and the query service is asked for
 * the sub-items under the resulting path. Each result is turned back into a process or node
 * reference with a display label. init must run before the LoadView handler, because it sets the
 * shared containerPath that the handler checks, converts and extends.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.jbpm.JbpmNodeId;
import com.ec.bpm.domain.jbpm.JbpmProcessId;
import com.ec.bpm.domain.jbpm.read.queries.GetSubItems;
import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.Paths;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.RefInvalid;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.Val;
import com.ec.bpm.util.ValCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NodeNameListViewController extends EcController {

	public static final String Id = "controller/xTg5XX8d";
	public static final String ArgNodeContainerPathJson = "container_path_json";
	
	/**
	 * Stays null when the path parameter is empty, and LoadView then returns null and loads
	 * nothing.
	 */
	private Path containerPath;
	
	public NodeNameListViewController(Request request) {
		super(request);
	}

	@Override
	public void init(ViewScope scope) {
		super.init(scope);
		
		String containerRefJson = request().getParameters().requireStr(
				ArgNodeContainerPathJson);
		
		if (!Strings.isNullOrEmpty(containerRefJson)) {
			// Rebuilds the parsed path as a new Path over a RefCollection holding each of its
			// elements as a Ref.
			@SuppressWarnings("unchecked")
            Path<?> ref = Paths.fromJson(containerRefJson);

            RefCollection typedEl = new RefCollection(ref.elementSize());

            for (Ref e : ref.elements())
                typedEl.add(e);

            containerPath = new Path(typedEl);
		}
	}

	@Override
	public View createView() {
		return new NodeNameListView((EcViewRef)request().viewRef());
	}

	// LOAD VIEW
	@Handles(LoadView.class)
	public List<Event> handle(LoadView event) {
		
		if (containerPath == null) {
			return null; // indicates that nothing should be done
		}
		
		// The jBPM path keeps the order and length of the container path, with one converted entry
		// per element.
		RefCollection containerPathJbpm = new RefCollection(containerPath.elementSize());
		JbpmProcessId enclosingProcess = null;
		
		// Each node id is tied to the latest process seen before it on the path, so a node placed
		// ahead of any process gets a null process. Any other reference type stops the load with
		// IllegalStateException.
		for (Object refObj : containerPath.elements()) {
		    Ref ref = (Ref) refObj;
		    if (ProcessRef.ofSameType(ref)) {
		        ProcessRef processRef = ProcessRef.of(ref);
		        enclosingProcess = new JbpmProcessId(processRef.processId(), processRef.deploymentId());
		        containerPathJbpm.add(enclosingProcess);
		    }
		    else if (NodeRef.ofSameType(ref)) {
		        NodeRef nodeRef = NodeRef.of(ref);
		        containerPathJbpm.add(new JbpmNodeId(nodeRef.nodeId(), nodeRef.nodeType(), enclosingProcess, nodeRef.name()));
		    }
		    else {
		        throw new IllegalStateException("Reference not supported");
		    }
		}
		
        ValCollection<Ref, PropertyAccessor> nodes = scope().services().require(IQueryService.class).query(
				GetSubItems.in(new Path(containerPathJbpm)));

		// Each sub-item becomes a row whose path is the container path extended by the converted
		// reference, so the row names its full location and not just the child.
		List<NodeNameListViewModel> model = new ArrayList<>(nodes.size());
		for (Val<Ref, PropertyAccessor> node : nodes) {
		    Ref convertedRef;
		    String text;
		    
		    if (JbpmProcessId.ofSameType(node.of())) {
		        JbpmProcessId jbpmProcessId = JbpmProcessId.of(node.of());
		        convertedRef = ProcessRef.ofCommon(jbpmProcessId.processId(), jbpmProcessId.deploymentId(), jbpmProcessId.name());
		        // Processes get a "[Process] " prefix. An item with an empty name falls back to
		        // its id parts joined by "/", cut to 30 characters with "...", inside "--- (...)";
		        // for example, parts a and b give "--- (a/b)".
		        text = "[Process] " + Strings.emptyDef(node.of().name(), "--- (" + Strings.limit(Strings.join(node.of().id().toArray(), "/"), 30, "...") + ")");
		    }
		    else if (JbpmNodeId.ofSameType(node.of())) {
		        JbpmNodeId jbpmNodeId = JbpmNodeId.of(node.of());
                convertedRef = NodeRef.of(jbpmNodeId.nodeUniqueId(), jbpmNodeId.nodeType(), new Object[] {jbpmNodeId.processId(), jbpmNodeId.deploymentId()}, jbpmNodeId.name());
                text = Strings.emptyDef(node.of().name(), "--- (" + Strings.limit(Strings.join(node.of().id().toArray(), "/"), 30, "...") + ")");
            }
		    else {
		        // Sub-items of any other reference type end the load with RefInvalid.
		        throw new RefInvalid("The reference type '" + node.of().getClass().getName() + "' is not supported", node.of());
		    }

		    model.add(new NodeNameListViewModel(containerPath.append(convertedRef), text));
        }
		
		// The same model list is pushed into a fresh view and sent in ViewModelUpdated, followed
		// by ViewLoaded carrying that view.
		View view = createView();
		view.pushData(model);
		return Arrays.asList(new ViewModelUpdated(
				request().viewRef(), model), new ViewLoaded(view));
	}

}
