// Stand-in for the BPM server: the in-memory engine; walks process instances, keeps their variables, meta data,
// node instances, user tasks and event log, and takes the commands and events EC sends.
package com.ec.bpm.standin.bpm;

import com.ec.bpm.BpmException;
import com.ec.bpm.Ref;
import com.ec.bpm.communication.interfaces.Echo;
import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.domain.procaction.events.ProcessActionCompleted;
import com.ec.bpm.domain.procaction.events.ProcessActionCompletedWithWarning;
import com.ec.bpm.domain.procaction.events.ProcessActionEvent;
import com.ec.bpm.domain.procaction.events.ProcessActionFailed;
import com.ec.bpm.domain.process.commands.AbortProcessInstance;
import com.ec.bpm.domain.process.commands.CreateProcessInstance;
import com.ec.bpm.domain.process.commands.DeleteProcessInstance;
import com.ec.bpm.domain.process.commands.SendGlobalProcessInstanceEvent;
import com.ec.bpm.domain.process.commands.SetViewerTag;
import com.ec.bpm.domain.process.commands.WriteEventLog;
import com.ec.bpm.domain.process.events.DataSetDeleted;
import com.ec.bpm.domain.process.events.DataSetSourceUpdated;
import com.ec.bpm.domain.process.events.DataSetStateUpdated;
import com.ec.bpm.domain.process.events.DataSetUpdated;
import com.ec.bpm.domain.process.events.ExternalTaskCompleted;
import com.ec.bpm.domain.process.events.ExternalTaskCompletedWithWarning;
import com.ec.bpm.domain.process.events.ExternalTaskFailed;
import com.ec.bpm.domain.process.events.ExternalTaskRequested;
import com.ec.bpm.domain.process.events.ProcessInstanceStarted;
import com.ec.bpm.domain.process.model.dataset.DataSetDesc;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.domain.process.model.misc.EventLogRef;
import com.ec.bpm.domain.process.model.misc.ExternalTaskRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.domain.process.read.EventLogData;
import com.ec.bpm.domain.process.read.EventLogInfo;
import com.ec.bpm.domain.task.States;
import com.ec.bpm.domain.task.commands.FollowTaskFlow;
import com.ec.bpm.domain.task.commands.UpdateResult;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.bpmn.VariableType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

class Engine implements IMetaStore, IRelationStore {
  private static final Logger logger = Logger.getLogger(Engine.class);
  static final String NodeName = "readonly:ecbpm.domain.process.node.name";
  static final String ServiceTaskName = "readonly:ecbpm.domain.process.node.service_task_name";
  static final String ProcessActionName = "readonly:ecbpm.domain.proaction.node.process_action_name";
  static final String Tag = "ecbpm.domain.vtag.tag";
  static final String CorrelatedTask = "ecbpm.domain.task.correlated_task";
  static final String DataHolderVar = "ecbpm.domain.process.data_holder_var";

  final Map<String, ProcessDefinition> definitions = new LinkedHashMap<>();
  final Map<Long, Instance> instances = new LinkedHashMap<>();
  final Map<Long, NodeInstance> nodeInstances = new LinkedHashMap<>();
  final Map<Long, Task> tasks = new LinkedHashMap<>();
  final List<EventLogInfo> eventLog = new ArrayList<>();
  final Map<Ref, PropertyAccessor> metas = new LinkedHashMap<>();
  private long seq;

  static class Instance {
    final ProcessDefinition def;
    final ProcessInstanceRef ref;
    final Date start = new Date();
    final Map<String, Object> vars = new LinkedHashMap<>();
    final List<NodeInstance> nodes = new ArrayList<>();
    ProcessInstanceState state = ProcessInstanceState.Active;
    Date end;

    Instance(long id, ProcessDefinition def) {
      this.def = def;
      ref = ProcessInstanceRef.ofCommon(id, def.id, def.deploymentId, def.name);
    }
  }

  static class NodeInstance {
    final Instance pi;
    final ProcessDefinition.Node def;
    final NodeInstanceRef ref;
    final Date start = new Date();
    final Map<String, Object> in = new LinkedHashMap<>(), out = new LinkedHashMap<>();
    NodeInstanceState state = NodeInstanceState.Active;
    Date end;

    NodeInstance(long id, Instance pi, ProcessDefinition.Node def) {
      this.pi = pi;
      this.def = def;
      ref = NodeInstanceRef.ofCommon(id, def.id, pi.ref, def.name);
    }
  }

  static class Task {
    final long id;
    final NodeInstance ni;
    final Date created = new Date();
    final PropertyAccessor result = PropertyAccessor.empty();
    int state = States.Ready;
    String assignee;

    Task(long id, NodeInstance ni) {
      this.id = id;
      this.ni = ni;
    }

    UserTaskRef ref() { return UserTaskRef.fromEngineTask(new JbpmUserTaskId(id, ni.pi.ref.processInstanceId().toString())); }

    List<String> actors(String input) {
      return Arrays.stream(Objects.toString(ni.in.get(input), "").split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
    }
  }

  synchronized String deploy(List<ProcessDefinition> defs) {
    defs.forEach(d -> definitions.put(d.deploymentId + "/" + d.id, d));
    return "Deployed " + defs.stream().map(d -> d.id + " (" + d.name + ", " + d.nodes.size() + " nodes)").toList()
        + " as deployment " + (defs.isEmpty() ? "-" : defs.get(0).deploymentId);
  }

  // ---- commands from EC

  @Handles(CreateProcessInstance.class)
  synchronized void create(CreateProcessInstance c) {
    String pid = c.ref().id().getString(0), dep = c.ref().id().getString(1);
    ProcessDefinition def = definitions.values().stream().filter(d -> d.id.equals(pid) && (dep == null || dep.equals(d.deploymentId)))
        .reduce((a, b) -> b).orElseThrow(() -> new BpmException("No process " + pid + " is deployed in " + dep));
    Instance pi = new Instance(++seq, def);
    instances.put(pi.ref.processInstanceId(), pi);
    pi.vars.putAll(c.parameters().toMap());
    meta(pi.ref).setAll(c.meta());
    toEc(new ProcessInstanceStarted(pi.ref, c.meta()));
    enter(pi, def.start());
  }

  @Handles(AbortProcessInstance.class)
  synchronized void abort(AbortProcessInstance c) {
    Instance pi = instance(c.ref());
    if (pi.state == ProcessInstanceState.Active) finish(pi, ProcessInstanceState.Aborted);
  }

  @Handles(DeleteProcessInstance.class)
  synchronized void delete(DeleteProcessInstance c) {
    Instance pi = instances.remove(c.ref().id().getLong(0));
    if (pi == null) return;
    pi.nodes.forEach(ni -> {
      nodeInstances.remove(ni.ref.nodeInstanceId());
      metas.remove(ni.ref);
    });
    tasks.values().removeIf(t -> t.ni.pi == pi);
    eventLog.removeIf(e -> e.processInstance().equals(pi.ref));
    metas.remove(pi.ref);
  }

  @Handles(SendGlobalProcessInstanceEvent.class)
  synchronized void signal(SendGlobalProcessInstanceEvent c) {
    for (NodeInstance ni : List.copyOf(nodeInstances.values())) {
      if (ni.state == NodeInstanceState.Active && c.name().equals(ni.def.signal)) {
        leave(ni, c.data() == null ? Map.of() : c.data().toMap());
      }
    }
  }

  @Handles(SetViewerTag.class)
  synchronized void tag(SetViewerTag c) {
    meta(c.ref()).set(Tag, c.tag());
  }

  @Handles(WriteEventLog.class)
  synchronized void writeLog(WriteEventLog c) {
    NodeInstance ni = c.nodeInstance() == null ? null : nodeInstances.get(c.nodeInstance().nodeInstanceId());
    record(instance(c.ref()), ni, c.data(), c.description());
  }

  @Handles(FollowTaskFlow.class)
  synchronized void follow(FollowTaskFlow c) {
    Task t = task(c.ref());
    States.Flow flow = States.defaultDefinition().flowOf(c.flow());
    t.state = flow.apply(t.state);
    t.assignee = t.state == States.Ready ? null : c.user() != null && t.state != States.Completed ? c.user().name() : t.assignee;
    t.result.setAll(c.output());
    if (t.state == States.Completed) leave(t.ni, t.result.toMap());
  }

  @Handles(UpdateResult.class)
  synchronized void update(UpdateResult c) {
    Task t = task(c.ref());
    if (t.state >= States.Completed) throw new BpmException("Task #" + t.id + " can no longer be modified (state " + t.state + ")");
    t.result.setAll(c.result());
  }

  // ---- events from EC: results of external tasks, data set changes

  @Accepts(ProcessActionCompleted.class)
  void on(ProcessActionCompleted e) { resume(e, e.results(), null, null); }

  @Accepts(ProcessActionCompletedWithWarning.class)
  void on(ProcessActionCompletedWithWarning e) { resume(e, e.results(), e.message(), null); }

  @Accepts(ProcessActionFailed.class)
  void on(ProcessActionFailed e) { resume(e, null, null, e.exception()); }

  @Accepts(ExternalTaskCompleted.class)
  void on(ExternalTaskCompleted e) { resume(e.source(), e.results(), null, null); }

  @Accepts(ExternalTaskCompletedWithWarning.class)
  void on(ExternalTaskCompletedWithWarning e) { resume(e.source(), e.results(), e.message(), null); }

  @Accepts(ExternalTaskFailed.class)
  void on(ExternalTaskFailed e) { resume(e.source(), null, null, e.exception()); }

  @Accepts(DataSetUpdated.class)
  void on(DataSetUpdated e) { dataSetChanged(e.source(), "updated (" + e.updatedAttribute() + ")"); }

  @Accepts(DataSetStateUpdated.class)
  void on(DataSetStateUpdated e) { dataSetChanged(e.source(), "state " + e.oldState() + " -> " + e.newState()); }

  @Accepts(DataSetSourceUpdated.class)
  void on(DataSetSourceUpdated e) { dataSetChanged(e.source(), "source " + e.sourceType() + " " + e.sourceId() + " updated"); }

  @Accepts(DataSetDeleted.class)
  void on(DataSetDeleted e) { dataSetChanged(e.source(), "deleted"); }

  private void resume(ProcessActionEvent e, PropertyAccessor results, String warning, Throwable failure) {
    e.meta().getStr("external_data_ref").map(Refs::fromJson).flatMap(ExternalTaskRef::ofConvertible)
        .ifPresent(ext -> resume(ext, results, warning, failure));
  }

  private synchronized void resume(ExternalTaskRef ext, PropertyAccessor results, String warning, Throwable failure) {
    NodeInstance ni = nodeInstances.get(Long.valueOf(ext.taskId()));
    if (ni == null || ni.state != NodeInstanceState.Active) return;
    if (failure != null) {
      record(ni.pi, ni, new EventLogData().set("error", Map.of("type", failure.getClass().getName(), "message", Objects.toString(failure.getMessage(), ""))),
          "Service task " + ni.def.name + " failed: " + failure.getMessage());
      return;
    }
    if (warning != null) record(ni.pi, ni, new EventLogData().set("results", results == null ? Map.of() : results.toMap()),
        "Service task " + ni.def.name + " completed with a warning: " + warning);
    leave(ni, results == null ? Map.of() : results.toMap());
  }

  private synchronized void dataSetChanged(DataSetRef ds, String what) {
    for (Instance pi : List.copyOf(instances.values())) {
      if (pi.vars.values().stream().anyMatch(v -> references(v, ds))) record(pi, null, null, "Data set " + ds.refType() + " " + ds.refId() + " " + what);
    }
  }

  // ---- walking instances

  private void enter(Instance pi, ProcessDefinition.Node n) {
    NodeInstance ni = new NodeInstance(++seq, pi, n);
    pi.nodes.add(ni);
    nodeInstances.put(ni.ref.nodeInstanceId(), ni);
    PropertyAccessor meta = meta(ni.ref).set(NodeName, n.name);
    n.inMappings.forEach(m -> ni.in.put(m[0], m[1] != null ? pi.vars.get(m[1]) : m[2]));
    if (n.external()) {
      String action = Objects.toString(ni.in.get("process_action_name"), n.name);
      meta.set(ServiceTaskName, n.taskName != null ? n.taskName : n.name).set(ProcessActionName, action);
      PropertyAccessor args = PropertyAccessor.as(pi.vars).setAll(ni.in);
      if ("ECProcessAction".equals(n.taskName)) ni.in.forEach((k, v) -> { if (k.startsWith("arg_")) args.set(k.substring(4), v); });
      try {
        toEc(new ExternalTaskRequested(new ExternalTaskRef(ni.ref.nodeInstanceId().toString()), action, args, ni.ref));
      } catch (RuntimeException e) {
        logger.warn("External task " + action + " could not be run", e);
        record(pi, ni, null, "Service task " + n.name + " could not be run: " + e.getMessage());
      }
    } else if (n.type.equals("userTask")) {
      Task t = new Task(++seq, ni);
      tasks.put(t.id, t);
    } else if (n.signal == null || !n.type.equals("intermediateCatchEvent")) {
      leave(ni, Map.of());
    }
  }

  private void leave(NodeInstance ni, Map<String, ?> results) {
    if (ni.state != NodeInstanceState.Active || ni.pi.state != ProcessInstanceState.Active) return;
    ni.state = NodeInstanceState.Completed;
    ni.end = new Date();
    ni.out.putAll(results);
    if (ni.def.outMappings.isEmpty()) ni.pi.vars.putAll(results);
    ni.def.outMappings.forEach(m -> ni.pi.vars.put(m[1], results.get(m[0])));
    // Only the first entry of next is entered, so no path forks and no condition is checked. A
    // BPMN engine differs: it follows every outgoing flow of a parallel gateway, and at an
    // exclusive gateway only the flow whose condition holds.
    if (ni.def.next.isEmpty()) finish(ni.pi, ProcessInstanceState.Completed);
    else enter(ni.pi, ni.pi.def.nodes.get(ni.def.next.get(0)));
  }

  private void finish(Instance pi, ProcessInstanceState state) {
    pi.state = state;
    pi.end = new Date();
    tasks.values().stream().filter(t -> t.ni.pi == pi && t.state < States.Completed).forEach(t -> t.state = States.Exceptional);
  }

  private void record(Instance pi, NodeInstance ni, EventLogData data, String description) {
    eventLog.add(new EventLogInfo(new EventLogRef(++seq), pi.ref, ni == null ? null : ni.ref, new Date(), description, data));
  }

  private static void toEc(Object msg) {
    Echo.find("ec_rest").orElseThrow(() -> new BpmException("The EC endpoint ec_rest is not published")).deliver(msg);
  }

  // ---- lookups shared with the queries

  Instance instance(Ref ref) {
    Instance pi = ref == null ? null : instances.get(ref.id().getLong(0));
    if (pi == null) throw new BpmException("No process instance " + (ref == null ? null : ref.idStr()));
    return pi;
  }

  /** The task of a UserTaskRef or of the engine's task ref; null if there is none. */
  Task taskOrNull(Ref ref) {
    return tasks.get((UserTaskRef.TypeId.equals(ref.typeId()) ? UserTaskRef.of(ref).engineTask() : ref).id().getLong(0));
  }

  private Task task(Ref ref) {
    Task t = taskOrNull(ref);
    if (t == null) throw new BpmException("No task " + ref.idStr());
    return t;
  }

  PropertyAccessor meta(Ref ref) {
    return metas.computeIfAbsent(ref, r -> PropertyAccessor.empty());
  }

  static boolean references(Object v, DataSetRef ds) {
    return ds.equals(v) || v instanceof DataSetDesc d && ds.equals(d.of())
        || v instanceof Collection<?> c && c.stream().anyMatch(e -> references(e, ds));
  }

  static boolean holdsDataSet(Object v) {
    return v instanceof DataSetRef || v instanceof DataSetDesc
        || v instanceof Collection<?> c && !c.isEmpty() && c.stream().allMatch(Engine::holdsDataSet);
  }

  /** The variables of a process instance (type Both) or node instance (Input and Output), of the names selected (null: all). */
  ValCollection<VariableInstanceRef, Object> variables(Ref owner, Set<String> names) {
    ValCollection<VariableInstanceRef, Object> vars = new ValCollection<>();
    if (NodeInstanceRef.TypeId.equals(owner.typeId())) {
      NodeInstance ni = nodeInstances.get(owner.id().getLong(0));
      if (ni == null) return vars;
      ni.in.forEach((k, v) -> { if (names == null || names.contains(k)) vars.add(VariableInstanceRef.ofCommon(k, VariableType.Input, ni.ref, ni.pi.ref, k), v); });
      ni.out.forEach((k, v) -> { if (names == null || names.contains(k)) vars.add(VariableInstanceRef.ofCommon(k, VariableType.Output, ni.ref, ni.pi.ref, k), v); });
    } else {
      Instance pi = instances.get(owner.id().getLong(0));
      if (pi != null) pi.vars.forEach((k, v) -> { if (names == null || names.contains(k)) vars.add(VariableInstanceRef.ofCommon(k, pi.ref, k), v); });
    }
    return vars;
  }

  /** The relations of a process or node instance: its user tasks, its variables that hold data sets. */
  List<Relation> relations(Ref of, Set<String> names) {
    List<Relation> found = new ArrayList<>();
    if (names == null || names.contains(CorrelatedTask)) {
      RefCollection<Ref> related = new RefCollection<>();
      tasks.values().stream().filter(t -> t.ni.ref.equals(of)).forEach(t -> related.add(t.ref()));
      if (!related.isEmpty()) found.add(new Relation(of, CorrelatedTask, related));
    }
    if (names == null || names.contains(DataHolderVar)) {
      RefCollection<Ref> related = new RefCollection<>();
      variables(of, null).stream().filter(v -> holdsDataSet(v.value())).forEach(v -> related.add(v.of()));
      if (!related.isEmpty()) found.add(new Relation(of, DataHolderVar, related));
    }
    return found;
  }

  static PropertyAccessor pick(PropertyAccessor all, Set<String> names) {
    if (all == null) return PropertyAccessor.empty();
    if (names == null) return all.copy();
    PropertyAccessor p = PropertyAccessor.empty();
    names.forEach(n -> all.get(n).ifPresent(v -> p.set(n, v)));
    return p;
  }

  // ---- IMetaStore and IRelationStore, reached by EC's message-based clients

  @Override
  public synchronized void persist(Ref source, Ref ref, PropertyAccessor meta) {
    meta(ref).setAll(meta);
  }

  @Override
  public synchronized Optional<Object> get(Ref ref, String name) {
    return metas.containsKey(ref) ? metas.get(ref).get(name) : Optional.empty();
  }

  @Override
  public synchronized Map<Ref, PropertyAccessor> get(Collection<? extends Ref> refs, String... names) {
    Map<Ref, PropertyAccessor> found = new LinkedHashMap<>();
    for (Ref r : refs) {
      PropertyAccessor p = pick(metas.get(r), names.length == 0 ? null : Set.of(names));
      if (!p.isEmpty()) found.put(r, p);
    }
    return found;
  }

  @Override
  public synchronized ObjCollection<Relation> get(Collection<? extends Ref> refs, String name) {
    ObjCollection<Relation> found = new ObjCollection<>();
    refs.forEach(r -> found.addAll(relations(r, Set.of(name))));
    return found;
  }
}
