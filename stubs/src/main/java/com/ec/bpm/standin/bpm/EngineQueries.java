// Stand-in for the BPM server: answers the jbpm, process and task queries EC forwards, from what the engine holds.
package com.ec.bpm.standin.bpm;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.jbpm.JbpmProcessId;
import com.ec.bpm.domain.jbpm.JbpmUserTaskId;
import com.ec.bpm.domain.jbpm.read.JbpmProcessInfo;
import com.ec.bpm.domain.jbpm.read.JbpmTaskStatus;
import com.ec.bpm.domain.jbpm.read.JbpmVariableInfo;
import com.ec.bpm.domain.jbpm.read.queries.FindProcessesByDeploymentId;
import com.ec.bpm.domain.jbpm.read.queries.FindUserTasks;
import com.ec.bpm.domain.jbpm.read.queries.GetDeployments;
import com.ec.bpm.domain.jbpm.read.queries.GetJbpmProcessInfo;
import com.ec.bpm.domain.jbpm.read.queries.GetNodeVariables;
import com.ec.bpm.domain.jbpm.read.queries.GetProcessVariables;
import com.ec.bpm.domain.jbpm.read.queries.GetSubItems;
import com.ec.bpm.domain.jbpm.read.queries.GetTaskResult;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.task.UserTaskRef;
import com.ec.bpm.domain.process.model.var.VariableInstanceRef;
import com.ec.bpm.domain.process.read.EventLogInfo;
import com.ec.bpm.domain.process.read.EventLogInfoSimple;
import com.ec.bpm.domain.process.read.NodeInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.domain.process.read.queries.CreateNodeInstanceSnapshot;
import com.ec.bpm.domain.process.read.queries.CreateProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.queries.FindProcessInstances;
import com.ec.bpm.domain.process.read.queries.GetEventLog;
import com.ec.bpm.domain.process.read.queries.GetRelatedTasks;
import com.ec.bpm.domain.process.read.queries.GetVariableInstanceValues;
import com.ec.bpm.domain.process.read.queries.IsDataSetReferenced;
import com.ec.bpm.domain.process.read.queries.ReadEventLogSummary;
import com.ec.bpm.domain.task.OperationConfig;
import com.ec.bpm.domain.task.States;
import com.ec.bpm.domain.task.reads.TaskDetail;
import com.ec.bpm.domain.task.reads.TaskResult;
import com.ec.bpm.domain.task.reads.TaskStateInfo;
import com.ec.bpm.domain.task.reads.TaskSummary;
import com.ec.bpm.domain.task.reads.queries.GetTaskState;
import com.ec.bpm.domain.task.reads.queries.ReadTaskDetail;
import com.ec.bpm.domain.task.reads.queries.ReadTaskResult;
import com.ec.bpm.domain.task.reads.queries.ReadTaskSummary;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.standin.bpm.Engine.Instance;
import com.ec.bpm.standin.bpm.Engine.NodeInstance;
import com.ec.bpm.standin.bpm.Engine.Task;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;
import com.ec.bpm.util.bpmn.VariableType;
import com.ec.bpm.util.serialization.JsonUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Stream;

class EngineQueries {
  /** User task inputs that configure the task rather than show data. */
  private static final Set<String> TaskSettings = Set.of("TaskName", "ActorId", "GroupId", "Comment", "Description",
      "Skippable", "Priority", "Locale", "CreatedBy", "Content", "NodeName", "Actions");
  /**
   * Tasks here only ever take one of these five statuses, whereas jBPM tasks can also be Created,
   * Suspended, Failed, Error or Obsolete.
   */
  private static final JbpmTaskStatus[] EngineStatus = {JbpmTaskStatus.Ready, JbpmTaskStatus.Reserved,
      JbpmTaskStatus.InProgress, JbpmTaskStatus.Completed, JbpmTaskStatus.Exited};
  private final Engine engine;

  EngineQueries(Engine engine) {
    this.engine = engine;
  }

  // ---- definitions

  @Answers(GetDeployments.class)
  List<String> answer(GetDeployments q) {
    synchronized (engine) {
      return engine.definitions.values().stream().map(d -> d.deploymentId).distinct().toList();
    }
  }

  @Answers(FindProcessesByDeploymentId.class)
  RefCollection<JbpmProcessId> answer(FindProcessesByDeploymentId q) {
    return definitions(d -> d.deploymentId.equals(q.deploymentId())).map(ProcessDefinition::jbpmId).collect(RefCollection::new, List::add, List::addAll);
  }

  @Answers(GetJbpmProcessInfo.class)
  JbpmProcessInfo answer(GetJbpmProcessInfo q) {
    return definition(q.deploymentId(), q.processId()).map(d -> new JbpmProcessInfo(d.jbpmId(), d.source)).orElse(null);
  }

  @Answers(GetProcessVariables.class)
  List<JbpmVariableInfo> answer(GetProcessVariables q) {
    return definition(q.deploymentId(), q.processId()).stream()
        .flatMap(d -> d.properties.stream()).map(p -> new JbpmVariableInfo(p, VariableType.Both)).toList();
  }

  @Answers(GetNodeVariables.class)
  List<JbpmVariableInfo> answer(GetNodeVariables q) {
    return definition(q.deploymentId(), q.processId()).stream().flatMap(d -> d.nodes.values().stream())
        .filter(n -> q.nodeId() == null || q.nodeId().equals(n.id))
        .flatMap(n -> Stream.concat(
            q.variableType() == VariableType.Output ? Stream.empty() : n.inputs.values().stream().map(v -> new JbpmVariableInfo(v, VariableType.Input)),
            q.variableType() == VariableType.Input ? Stream.empty() : n.outputs.values().stream().map(v -> new JbpmVariableInfo(v, VariableType.Output))))
        .toList();
  }

  /** Below nothing: the processes; below a process: its nodes; below a node: nothing (no sub-processes here). */
  @Answers(GetSubItems.class)
  ValCollection<Ref, PropertyAccessor> answer(GetSubItems q) {
    ValCollection<Ref, PropertyAccessor> items = new ValCollection<>();
    Ref last = q.path().of();
    if (last == null) {
      definitions(d -> true).forEach(d -> items.add(d.jbpmId(), PropertyAccessor.build("type", "process")));
    } else if (JbpmProcessId.ofSameType(last)) {
      JbpmProcessId p = JbpmProcessId.of(last);
      definition(p.deploymentId(), p.processId()).ifPresent(d ->
          d.nodes.values().forEach(n -> items.add(d.jbpmId(n), PropertyAccessor.build("type", n.type))));
    }
    return items;
  }

  // ---- process instances

  @Answers(FindProcessInstances.class)
  RefCollection<ProcessInstanceRef> answer(FindProcessInstances q) {
    synchronized (engine) {
      return engine.instances.values().stream()
          .filter(pi -> q.processes().isEmpty() || q.processes().stream().anyMatch(p -> p.id().getString(0).equals(pi.def.id)
              && (p.id().getString(1) == null || p.id().getString(1).equals(pi.def.deploymentId))))
          .filter(pi -> q.startTimeRange() == null || q.startTimeRange().contains(pi.start))
          .filter(pi -> q.variableFilters().entrySet().stream().allMatch(f -> f.getValue().matches(pi.vars.get(f.getKey()))))
          .filter(pi -> Arrays.asList(q.states()).contains(pi.state))
          .map(pi -> pi.ref).collect(RefCollection::new, List::add, List::addAll);
    }
  }

  @Answers(CreateProcessInstanceSnapshot.class)
  ProcessInstanceSnapshot answer(CreateProcessInstanceSnapshot q) {
    ProcessInstanceSnapshot s = ProcessInstanceSnapshot.empty();
    synchronized (engine) {
      for (Ref r : q.processInstances()) {
        Instance pi = engine.instances.get(r.id().getLong(0));
        if (pi == null) continue;
        ProcessInstanceTree tree = new ProcessInstanceTree(pi.ref, pi.def.ref(), pi.state, pi.start, pi.end);
        s.trees().add(tree);
        s.metas().put(pi.ref, Engine.pick(engine.metas.get(pi.ref), q.processInsMeta()));
        engine.variables(pi.ref, q.processInsVar()).forEach(v -> s.variables().put(v.of(), v.value()));
        s.relations().addAll(engine.relations(pi.ref, q.relation()));
        if (!q.nodeInstances()) continue;
        for (NodeInstance ni : pi.nodes) {
          tree.root().add(node(ni));
          s.metas().put(ni.ref, Engine.pick(engine.metas.get(ni.ref), q.nodeInsMeta()));
          engine.variables(ni.ref, q.nodeInsVar()).forEach(v -> s.variables().put(v.of(), v.value()));
          s.relations().addAll(engine.relations(ni.ref, q.relation()));
        }
      }
    }
    return s;
  }

  @Answers(CreateNodeInstanceSnapshot.class)
  NodeInstanceSnapshot answer(CreateNodeInstanceSnapshot q) {
    NodeInstanceSnapshot s = new NodeInstanceSnapshot();
    synchronized (engine) {
      for (Ref r : q.nodeInstances()) {
        NodeInstance ni = engine.nodeInstances.get(r.id().getLong(0));
        if (ni == null) continue;
        s.nodes().put(ni.ref, node(ni));
        s.metas().put(ni.ref, Engine.pick(engine.metas.get(ni.ref), q.nodeInsMeta()));
        engine.variables(ni.ref, q.nodeInsVar()).forEach(v -> s.variables().put(v.of(), v.value()));
      }
    }
    return s;
  }

  @Answers(GetVariableInstanceValues.class)
  ValCollection<VariableInstanceRef, Object> answer(GetVariableInstanceValues q) {
    ValCollection<VariableInstanceRef, Object> vars = new ValCollection<>();
    synchronized (engine) {
      q.owners().forEach(o -> vars.addAll(engine.variables(o, null)));
    }
    return vars;
  }

  @Answers(IsDataSetReferenced.class)
  Boolean answer(IsDataSetReferenced q) {
    synchronized (engine) {
      return Stream.concat(engine.instances.values().stream().flatMap(pi -> pi.vars.values().stream()),
          engine.nodeInstances.values().stream().flatMap(ni -> Stream.concat(ni.in.values().stream(), ni.out.values().stream())))
          .anyMatch(v -> Engine.references(v, q.dataSet()));
    }
  }

  @Answers(GetEventLog.class)
  EventLogInfo answer(GetEventLog q) {
    synchronized (engine) {
      return engine.eventLog.stream().filter(e -> e.of().equals(q.log())).findFirst().orElse(null);
    }
  }

  @Answers(ReadEventLogSummary.class)
  ObjCollection<EventLogInfoSimple> answer(ReadEventLogSummary q) {
    ObjCollection<EventLogInfoSimple> found = new ObjCollection<>();
    synchronized (engine) {
      engine.eventLog.stream().filter(e -> e.processInstance().equals(q.processInstance())
              && (q.nodeInstance() == null || q.nodeInstance().equals(e.nodeInstance())))
          .forEach(e -> found.add(new EventLogInfoSimple(e.of(), e.date(), e.nodeInstance() == null ? null : e.nodeInstance().name(), e.description())));
    }
    return found;
  }

  @Answers(GetRelatedTasks.class)
  RefCollection<UserTaskRef> answer(GetRelatedTasks q) {
    synchronized (engine) {
      return engine.tasks.values().stream().filter(t -> t.ni.ref.equals(q.owner()) || t.ni.pi.ref.equals(q.owner()))
          .map(Task::ref).collect(RefCollection::new, List::add, List::addAll);
    }
  }

  // ---- user tasks

  @Answers(FindUserTasks.class)
  RefCollection<JbpmUserTaskId> answer(FindUserTasks q) {
    List<JbpmTaskStatus> statuses = Arrays.asList(q.statuses());
    String user = q.user() == null ? null : q.user().name();
    synchronized (engine) {
      // Here a user is matched against the task's assignee and its ActorId list only, and GroupId
      // is never compared with the user's groups, whereas jBPM counts members of a task's groups
      // among its potential owners.
      return engine.tasks.values().stream().filter(t -> statuses.contains(EngineStatus[t.state]))
          .filter(t -> user == null || user.equals(t.assignee) || t.assignee == null && (t.actors("ActorId").isEmpty() || t.actors("ActorId").contains(user)))
          .map(t -> JbpmUserTaskId.of(t.ref().engineTask())).collect(RefCollection::new, List::add, List::addAll);
    }
  }

  @Answers(GetTaskState.class)
  ObjCollection<TaskStateInfo> answer(GetTaskState q) {
    return tasks(q.tasks(), (r, t) -> new TaskStateInfo(r, t.state));
  }

  @Answers(ReadTaskSummary.class)
  ObjCollection<TaskSummary> answer(ReadTaskSummary q) {
    return tasks(q.tasks(), (r, t) -> new TaskSummary(r, t.ni.pi.ref, Objects.toString(t.ni.in.get("Comment"), t.ni.def.name),
        Objects.toString(t.ni.in.get("Description"), t.ni.def.name), t.state, t.created, null, t.assignee,
        t.actors("ActorId"), t.actors("GroupId"), engine.meta(t.ni.pi.ref).copy(), States.defaultDefinition().flowsFrom(t.state),
        actions(t), t.ni.def.outputs.values().toArray(new String[0])));
  }

  /** The actions offered on a task: its input "Actions", a JSON list of {key, type, name, description, parameters}. */
  @SuppressWarnings("unchecked")
  private static OperationConfig[] actions(Task t) {
    Object json = t.ni.in.get("Actions");
    List<Map<String, Object>> actions = json == null ? List.of() : JsonUtility.fromJson(json.toString(), List.class);
    return actions.stream().map(a -> new OperationConfig((String) a.get("key"), (String) a.get("type"), (String) a.get("name"),
        (String) a.get("description"), (Map<String, String>) a.getOrDefault("parameters", Map.of()))).toArray(OperationConfig[]::new);
  }

  @Answers(ReadTaskDetail.class)
  ObjCollection<TaskDetail> answer(ReadTaskDetail q) {
    return tasks(q.tasks(), (r, t) -> {
      PropertyAccessor values = PropertyAccessor.as(t.ni.in);
      TaskSettings.forEach(values::remove);
      return new TaskDetail(r, fields(values.names()), values);
    });
  }

  @Answers(ReadTaskResult.class)
  ObjCollection<TaskResult> answer(ReadTaskResult q) {
    return tasks(q.tasks(), (r, t) -> new TaskResult(r, t.state < States.Completed, fields(t.ni.def.outputs.values()), t.result.copy()));
  }

  @Answers(GetTaskResult.class)
  ValCollection<JbpmUserTaskId, PropertyAccessor> answer(GetTaskResult q) {
    ValCollection<JbpmUserTaskId, PropertyAccessor> results = new ValCollection<>();
    tasks(q.tasks(), (r, t) -> results.add(JbpmUserTaskId.of(r), t.result.copy()));
    return results;
  }

  // ---- helpers

  private Stream<ProcessDefinition> definitions(Predicate<ProcessDefinition> p) {
    synchronized (engine) {
      return new ArrayList<>(engine.definitions.values()).stream().filter(p);
    }
  }

  private Optional<ProcessDefinition> definition(String deploymentId, String processId) {
    return definitions(d -> d.id.equals(processId) && (deploymentId == null || d.deploymentId.equals(deploymentId))).reduce((a, b) -> b);
  }

  private static ProcessInstanceTree.Node node(NodeInstance ni) {
    return new ProcessInstanceTree.Node(ni.ref, ni.pi.def.ref(ni.def), ni.state, ni.start, ni.end);
  }

  private static Map<String, TaskDetail.Field> fields(Collection<String> names) {
    Map<String, TaskDetail.Field> fields = new LinkedHashMap<>();
    names.forEach(n -> fields.put(n, new TaskDetail.Field(Map.of("viewlabel", n))));
    return fields;
  }

  /** One item per asked task that exists, made from the ref as asked and the task. */
  private <T> ObjCollection<T> tasks(Collection<? extends Ref> refs, BiFunction<Ref, Task, T> fn) {
    ObjCollection<T> items = new ObjCollection<>();
    synchronized (engine) {
      for (Ref r : refs) {
        Task t = engine.taskOrNull(r);
        if (t != null) items.add(fn.apply(r, t));
      }
    }
    return items;
  }
}
