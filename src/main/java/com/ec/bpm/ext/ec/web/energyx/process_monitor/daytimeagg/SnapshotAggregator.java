/*
 * Groups the process instance trees of a snapshot into one row per configured daytime point, with
 * one column per configured node. aggregate first either drops all but the latest tree per root
 * definition and daytime point, or sorts the trees so that later-started ones are visited last.
 * generateRows then works out each tree's daytime (from a named variable, or else the root start
 * time, in UTC). It puts the tree in the row of the latest point not after that daytime and fills
 * each column with the matching node instance, its display texts and a tag. setNodes must be
 * called before aggregate, since nodes has no default.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.ext.ec.domain.vtag.DefaultTags;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.IAggregator;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.NodeConfig;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.bpmn.VariableType;
import com.ec.bpm.util.model.Pair;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class SnapshotAggregator implements IAggregator<Row> {
	
	/**
	 * Kept sorted ascending by setDaytimePoints; matchDaytimePoint's bucket search depends on this
	 * order.
	 */
	private List<ZonedDateTime> daytimePoints;
	private ValCollection<NodeRef, NodeConfig> nodes;
	private String daytimeVarName;
	private MissingNodeInstanceMergePolicy missingNodeInstanceMergePolicy;
	private boolean useProcessInstanceTagWhenAvailable;
	private boolean applyParentProcessInstanceTag;
	
	/**
	 * Maps a correlated task ref to a task state; the default returns null for every task, so the
	 * node instance state then picks the default tag.
	 */
	private Function<Ref, Integer> taskStatusProvider;

	
	public SnapshotAggregator() {
		setDaytimePoints(Collections.emptyList());
		missingNodeInstanceMergePolicy = MissingNodeInstanceMergePolicy.NoMerge;
		taskStatusProvider = task -> null;
	}

	public void setDaytimePoints(List<ZonedDateTime> daytimePoints) {		
		Guard.argNotNull("daytimePoints", daytimePoints);
		// Copies before sorting, so the caller's list is never reordered.
		this.daytimePoints = new ArrayList<>(daytimePoints);
		Collections.sort(this.daytimePoints);
	}
	
	public void setTaskStatusProvider(Function<Ref, Integer> taskStatusProvider) {
		Guard.argNotNull("taskStatusProvider", taskStatusProvider);
		this.taskStatusProvider = taskStatusProvider;
	}
	
	public void setDaytimeVarName(String daytimeVarName) {
		this.daytimeVarName = daytimeVarName;
	}

	public void setNodes(ValCollection<NodeRef, NodeConfig> nodes) {		
		Guard.argNotNull("nodes", nodes);
		this.nodes = ValCollection.ofVals(nodes);
	}
	
	public void setMissingNodeInstanceMergePolicy(MissingNodeInstanceMergePolicy policy) {
		Guard.argNotNull("policy", policy);
		this.missingNodeInstanceMergePolicy = policy;
	}
	
	public void setUseProcessInstanceTagWhenAvailable(boolean useProcessInstanceTagWhenAvailable) {
		this.useProcessInstanceTagWhenAvailable = useProcessInstanceTagWhenAvailable;
	}
	
	public void setApplyParentProcessInstanceTag(boolean applyParentProcessInstanceTag) {
		this.applyParentProcessInstanceTag = applyParentProcessInstanceTag;
	}

	
	@Override
	public List<Row> aggregate(ProcessInstanceSnapshot snapshot) {
		
		snapshot.fixTreeNodeLinks();
		
		// if policy is not to merge, then keep the latest tree only, eliminate previous trees which for the same daytime point
		switch(missingNodeInstanceMergePolicy) {
			
			case NoMerge:
				keepLatestTree(snapshot);
				break;
				
			case MergeFromSecondaryCandidate:
				// re-order the trees collection with the most recent started tree at the end. 
				// This would weight the most recent trees with its existing node instances in favor. 
				// So when filling in the columns, the most recent process instance will be able to overlap node by node the older ones.
				snapshot.trees().sortAsc(
					ProcessInstanceTree.toPickRoot().andThen(
						ProcessInstanceTree.toPickStartTime()
					)
				);				
				break;
		}		
		
		// Rows come out in daytime point order because the map is a LinkedHashMap, and points that
		// matched no tree still yield a row.
		return new ArrayList<>(generateRows(snapshot).values());
	}
	
	private Map<ZonedDateTime, Row> generateRows(ProcessInstanceSnapshot snapshot) {		
		
		// pre-initialize the aggregation table rows with their configured column number
		Map<ZonedDateTime, Row> r = new LinkedHashMap<>(daytimePoints.size());		
		// Every row is pre-sized to nodes.size() columns, so the set(i, ...) calls below index
		// within range.
		for (int i = 0; i < daytimePoints.size(); i++) {
			Row row = new Row(daytimePoints.get(i));
			row.createColumns(nodes.size());
			r.put(daytimePoints.get(i), row);
		}
		
		
		for (ProcessInstanceTree t : snapshot.trees()) {
				
			ZonedDateTime daytime = getDaytime(snapshot, t);			
			if (daytime == null) continue;
					
			ZonedDateTime daytimePoint = matchDaytimePoint(daytime, daytimePoints);
			if (daytimePoint == null) continue;
			
			Row row = r.get(daytimePoint);
			// The tree is listed on the row even if none of its node instances fills a column.
			row.processIns().add(ProcessInstanceRef.of(t.of()));
			
			// for each configured column in the table, find the match node instance for the current process instance
			for (int i = 0; i<nodes.size(); i++) {				
				Path n = nodes.get(i).value().getNodeDefPath();
				// Null when this tree has no instance of the column's node definition. The column
				// then keeps whatever an earlier tree in the same row put there, which is how the
				// sorted merge policy lets later trees overwrite node by node.
				Path<Ref> niPath = t.instancePathOf(n);
				
				// if still there was a possibility to fill the column, let's fill it
				if (niPath != null) {					
					ProcessInstanceTree.Node treeNode = t.nodeAt(niPath);
					
					Relation relatedTask = snapshot.getRelations("ecbpm.domain.task.correlated_task", treeNode.of());
					// Only the first correlated task is consulted.
					Integer taskState = relatedTask.related().isEmpty() ? null : taskStatusProvider.apply(relatedTask.related().get(0));
					
					// A known task state takes precedence over the node instance state when
					// choosing the default tag.
					Optional<TagRef> defaultTag = taskState == null ? 
						DefaultTags.ByNodeInstanceState.get(t.nodeInsStateOf(treeNode)) : 
						DefaultTags.ByTaskState.get(taskState);
					String defaultTagName = defaultTag.map(TagRef::tagName).orElse(null);
					
					PropertyAccessor meta = snapshot.getMeta(treeNode.of());
					
					ProcessInstanceTree.Node pi = t.processInsNodeOf(treeNode);					
					String nodeTag = null;
					if (useProcessInstanceTagWhenAvailable) {
						
						String piTag = null;
						ProcessInstanceTree.Node currentPi = pi;
						
						boolean fromDirectParentPi = true;
						// Walks up from the node's own process instance through its parents until
						// one carries a tag, or the chain ends.
						while (currentPi != null) {
							piTag = snapshot.getMeta(currentPi.of()).getStr("ecbpm.domain.vtag.tag").orElse(null);
							if (piTag != null) {
								break;
							}
							currentPi = t.parentProcessInsNodeOf(currentPi);
							fromDirectParentPi = false;
						};
						
						// A tag found on an ancestor is used only when
						// applyParentProcessInstanceTag is set. For example, if only the
						// grandparent is tagged and the flag is off, nodeTag stays null and the
						// node's own tag applies.
						if (applyParentProcessInstanceTag || fromDirectParentPi) {
							nodeTag = piTag;
						}
					}
					
					// Falls back to the node instance's own tag, then to the default tag name,
					// which may itself be null.
					if (Strings.isNullOrEmpty(nodeTag)) {
						nodeTag = meta.getStr("ecbpm.domain.vtag.tag").orElse(defaultTagName);
					}
					
					// Both display texts fall back to the node instance ref's name when the meta
					// value is absent.
					row.columns().set(i, new Col(
						(ProcessInstanceRef) pi.of(),
						(NodeInstanceRef) treeNode.of(),
						meta.getStr("readonly:ecbpm.domain.process.node.name").orElse(treeNode.of().name()),
						meta.getStr("ecbpm.domain.viewer.node.sub_text").orElse(treeNode.of().name()),
						nodeTag
					));
				}
			}													
		}
		
		return r;
	}
	
	private void keepLatestTree(ProcessInstanceSnapshot snapshot) {
		// Keyed by root definition id plus daytime point, so different process definitions in the
		// same bucket are kept apart; the value holds the latest daytime seen and its tree.
		Map<Pair<String, ZonedDateTime>, Pair<ZonedDateTime, ProcessInstanceTree>> latestDaytime = new HashMap<>(daytimePoints.size());		
		List<ProcessInstanceTree> treesToRemove = new LinkedList<>();
		
		for (int i = 0; i < snapshot.trees().size(); i++) {
			ProcessInstanceTree t = snapshot.trees().get(i);
			ZonedDateTime daytime = getDaytime(snapshot, t);
			
			if (daytime == null) continue;
			
			ZonedDateTime daytimePoint = matchDaytimePoint(daytime, daytimePoints);
			if (daytimePoint == null) continue;
			
			Pair<String, ZonedDateTime> mapKey = new Pair<>(t.definitionRefIdOf(t.root()), daytimePoint);
			Pair<ZonedDateTime, ProcessInstanceTree> currentLatestDaytime = latestDaytime.get(mapKey);
			
			// On equal daytimes isAfter is false, so the tree visited later replaces the earlier
			// one.
			if (currentLatestDaytime != null && currentLatestDaytime.first().isAfter(daytime)) {
				// keep the current latest daytime, and eliminate this tree
				treesToRemove.add(t);
			} else if (currentLatestDaytime != null) {
				// eliminate the daytime associated with the process instance currently found, 
				// and substitute the new process instance as latest
				treesToRemove.add(currentLatestDaytime.second());
				latestDaytime.put(mapKey, new Pair<>(daytime, t));
			} else {
				// new entry
				latestDaytime.put(mapKey, new Pair<>(daytime, t));
			}
		}
		// Removal is deferred until after the indexed loop so the list is not changed while it is
		// being walked.
		snapshot.trees().removeAll(treesToRemove);		
	}
	
	private ZonedDateTime getDaytime(ProcessInstanceSnapshot snapshot, ProcessInstanceTree t) {
		Date daytime = null;
		if (!Strings.isNullOrEmpty(daytimeVarName)) {
			Object dateVar = snapshot.variableOf(
				daytimeVarName, 
				VariableType.Both, 
				t
			).orElse(null);			
			// A string that fails ISO parsing yields null, and the tree is then skipped by both
			// callers.
			if (dateVar instanceof String) {
				try {
					daytime = Dates.parseLongIso(dateVar.toString());
				} catch (Exception e) {
					daytime = null;
				}
			} else if (dateVar instanceof Date) {
				daytime = (Date)dateVar;
			}
		} else {
			// With no variable name configured, the root node's start time is the daytime.
			daytime = t.startTimeOf(t.root());
		}
		
		if (daytime != null) {
			// Converted in UTC, so comparisons against the daytime points use instants.
			return ZonedDateTime.ofInstant(daytime.toInstant(), ZoneOffset.UTC);
		}
		return null;
	}
	
	private ZonedDateTime matchDaytimePoint(ZonedDateTime daytime, List<ZonedDateTime> daytimePoints) {
		Guard.argNotNull("daytime", daytime);
		
		// With points 08:00, 12:00 and 18:00, 07:00 gives null, 12:00 gives 12:00 (left bound
		// inclusive), 13:00 gives 12:00, and 20:00 falls through to 18:00.
		if (daytime.isBefore(daytimePoints.get(0))) {
			return null;
		}
		
		for(int i = 1; i < daytimePoints.size(); i++) {
			ZonedDateTime a = daytimePoints.get(i-1);
			ZonedDateTime b = daytimePoints.get(i);
			if ((daytime.isAfter(a) || daytime.isEqual(a)) && daytime.isBefore(b)) {
				return a;
			}
		}

		// The last point's bucket is open-ended and takes every daytime at or after it.
		return daytimePoints.get(daytimePoints.size() - 1);
	}
}
