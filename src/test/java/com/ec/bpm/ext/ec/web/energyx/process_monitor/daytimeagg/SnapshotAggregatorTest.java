/*
 * Checks how SnapshotAggregator turns a ProcessInstanceSnapshot into rows, one per configured
 * daytime point: which row each process instance falls into, how the missing-node merge policies
 * fill columns, and which tag each column gets. The constructor sets up three unordered points,
 * the name of the daytime variable and two node columns. instance() adds a tree and its daytime
 * variable to the snapshot field, so the data of one test build up in a single snapshot until a
 * test replaces it. JUnit creates a new test object for each test method, so the snapshot, the
 * aggregator and seq start fresh for each test.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.NodeConfig;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.bpmn.VariableType;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The rules of the daytime aggregation: which point an instance belongs to, the merge policies and the tag of each cell. */
class SnapshotAggregatorTest {
  private static final ProcessRef Process = new ProcessRef("p", "d");
  private static final NodeRef First = NodeRef.of("first", "userTask", new Object[] {"p", "d"}, "First");
  private static final NodeRef Second = NodeRef.of("second", "userTask", new Object[] {"p", "d"}, "Second");
  private static final ZonedDateTime Day1 = ZonedDateTime.of(2024, 1, 1, 0, 0, 0, 0, ZoneId.systemDefault());
  /**
   * Meta property key that the third test uses to put a tag on a node instance or on a process
   * instance.
   */
  private static final String Tag = "ecbpm.domain.vtag.tag";
  private ProcessInstanceSnapshot snapshot = ProcessInstanceSnapshot.empty();
  private final SnapshotAggregator aggregator = new SnapshotAggregator();
  /**
   * One counter for both process and node instance ids, so the first instance of a test gets id 1
   * and its nodes the ids after it.
   */
  private long seq;

  SnapshotAggregatorTest() {
    // The points are given out of order; the first test checks that the rows come out sorted by
    // point.
    aggregator.setDaytimePoints(List.of(Day1.plusDays(2), Day1, Day1.plusDays(1)));
    aggregator.setDaytimeVarName("daytime");
    ValCollection<NodeRef, NodeConfig> nodes = ValCollection.empty();
    // The column order follows this array, so column 0 is First and column 1 is Second in every
    // row.
    for (NodeRef n : new NodeRef[] {First, Second}) nodes.add(n, new NodeConfig(new Path<Ref>(Process).append(n)));
    aggregator.setNodes(nodes);
  }

  /** An instance started `started` minutes after the first point, with its daytime variable and a completed instance of each node. */
  private ProcessInstanceTree instance(Object daytime, int started, NodeRef... nodes) {
    ProcessInstanceRef pi = ProcessInstanceRef.ofCommon(++seq, "p", "d", null);
    Date start = Date.from(Day1.plusMinutes(started).toInstant());
    ProcessInstanceTree tree = new ProcessInstanceTree(pi, Process, ProcessInstanceState.Active, start, null);
    for (NodeRef n : nodes) {
      // Every node instance is Completed and starts with its process, so a tag is taken from its
      // state unless a task or meta gives one.
      tree.root().add(new ProcessInstanceTree.Node(NodeInstanceRef.ofCommon(++seq, n.nodeId(), pi, n.name()), n, NodeInstanceState.Completed, start, null));
    }
    // The daytime value may be a String or a Date; the first test uses both.
    snapshot.variables().put(VariableInstanceRef.ofCommon("daytime", VariableType.Both, null, pi, "daytime"), daytime);
    snapshot.trees().add(tree);
    return tree;
  }

  private static List<ProcessInstanceRef> instancesOf(Row row) {
    return row.processIns().stream().collect(Collectors.toList());
  }

  @Test
  void anInstanceBelongsToTheLastPointAtOrBeforeItsDaytime() {
    // One hour before the first point, so it belongs to no row; its id 1 is missing from every
    // list checked below.
    instance("2023-12-31T23:00:00", 9, First);
    ProcessInstanceTree atFirst = instance("2024-01-01T00:00:00", 1, First);
    // 36 hours after the first point falls between the second point (24 h) and the third (48 h),
    // so it lands in row 1.
    ProcessInstanceTree between = instance(Date.from(Day1.plusHours(36).toInstant()), 2, First);
    // Later than the last point, so it still belongs to the last row.
    ProcessInstanceTree afterLast = instance("2024-01-05T00:00:00", 3, First);

    List<Row> rows = aggregator.aggregate(snapshot);
    assertEquals(List.of(Day1, Day1.plusDays(1), Day1.plusDays(2)), rows.stream().map(Row::daytime).collect(Collectors.toList()));
    assertEquals(List.of(atFirst.of()), instancesOf(rows.get(0)));
    assertEquals(List.of(between.of()), instancesOf(rows.get(1)));
    assertEquals(List.of(afterLast.of()), instancesOf(rows.get(2)));

    aggregator.setDaytimeVarName(null);
    rows = aggregator.aggregate(snapshot);
    // With no variable name the start time decides. All four instances start within the first day,
    // at minutes 9, 1, 2 and 3, so row 0 shows only id 1, which started at minute 9.
    assertEquals(List.of(ProcessInstanceRef.ofCommon(1L, "p", "d", null)), instancesOf(rows.get(0)), "by start time the latest started one");
    assertEquals(List.of(), instancesOf(rows.get(1)));
  }

  @Test
  void noMergeShowsTheLatestInstanceOnlyWhileMergeFillsItsMissingNodesFromOlderOnes() {
    // The snapshot is replaced on each pass because instance() only ever appends to it.
    for (MissingNodeInstanceMergePolicy policy : MissingNodeInstanceMergePolicy.values()) {
      snapshot = ProcessInstanceSnapshot.empty();
      // Both instances fall on the second point (8 h and 10 h past it). Only the older one has a
      // Second node.
      Ref older = instance("2024-01-02T08:00:00", 1, First, Second).of();
      Ref newer = instance("2024-01-02T10:00:00", 2, First).of();
      aggregator.setMissingNodeInstanceMergePolicy(policy);

      Row day2 = aggregator.aggregate(snapshot).get(1);
      // Under every policy the First column comes from the newest instance.
      assertEquals(newer, day2.columns().get(0).process, policy.name());
      if (policy == MissingNodeInstanceMergePolicy.NoMerge) {
        assertEquals(List.of(newer), instancesOf(day2));
        assertNull(day2.columns().get(1));
      } else {
        // Merging adds the older instance to the row, listed before the newer one, and takes
        // Second's column from it.
        assertEquals(List.of(older, newer), instancesOf(day2));
        assertEquals(older, day2.columns().get(1).process);
      }
    }
  }

  @Test
  void theTagComesFromTheProcessInstanceWhenAskedThenFromTheNodeThenFromItsTaskOrState() {
    ProcessInstanceTree pi = instance("2024-01-01T00:00:00", 0, First, Second);
    Ref first = pi.allNodeInsNodes().get(0).of(), second = pi.allNodeInsNodes().get(1).of(), task = new Ref("test_task", new Object[] {7L}, null);
    snapshot.relations().add(new Relation(first, "ecbpm.domain.task.correlated_task", RefCollection.of(task)));
    // Only the task correlated with First gets status 2, which gives the task-in-progress tag.
    // Second has no task, so its Completed state gives the tag.
    aggregator.setTaskStatusProvider(t -> t.equals(task) ? 2 : null);
    assertEquals(List.of("ecbpm__task_wip", "ecbpm__node_completed"), tags());

    snapshot.metas().put(second, PropertyAccessor.build(Tag, "checked"));
    snapshot.metas().put(pi.of(), PropertyAccessor.build(Tag, "urgent"));
    // Second's own meta tag replaces its state tag. First has no meta, so it keeps its task tag.
    // The process tag is not used yet.
    assertEquals(List.of("ecbpm__task_wip", "checked"), tags());
    aggregator.setUseProcessInstanceTagWhenAvailable(true);
    // With this flag the process instance's tag wins over both the task tag and the node's meta
    // tag.
    assertEquals(List.of("urgent", "urgent"), tags());
  }

  private List<String> tags() {
    return aggregator.aggregate(snapshot).get(0).columns().stream().map(c -> c.themeKey).collect(Collectors.toList());
  }
}
