package com.ec.bpm.ext.ec.web.energyx.todo_list;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.domain.process.commands.CreateProcessInstance;
import com.ec.bpm.domain.process.events.ProcessInstanceStarted;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ext.ec.domain.processes.ProcessMetaNames;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.standin.AppServer;
import com.ec.bpm.util.PropertyAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The todo list's models and actions on user tasks of the BPM server stand-in, run with `model` and `app` as EC runs them. */
class TodoListTest {
  private static final String Todo = "com.ec.bpm.ext.ec.web.energyx.todo_list.";
  private static AppServer server;
  private static IDomainSupport domain;
  private static long started;

  @BeforeAll
  static void start() {
    server = AppServer.start("stubs/ecbpm.properties");
    assertTrue(server.execute("deploy src/test/resources/bpmn/todo.bpmn").contains("ecbpm.todo"));
    domain = ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000")).sandbox().get().current()
        .services().require(IDomainSupport.class);
    domain.register(new Object() {
      @Accepts(ProcessInstanceStarted.class)
      void on(ProcessInstanceStarted e) { started = e.source().processInstanceId(); }
    });
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /** Starts an instance of the todo process; returns {instance, its Review task}. */
  private static long[] startReview(String greeting, String actor) {
    // The actor variable decides whose task list shows the Review task. The meta name comes back
    // as JBPM_PROCESS_TEMPLATE_NAME in the task summary.
    domain.post(new CreateProcessInstance(new ProcessRef("ecbpm.todo", "todo"), PropertyAccessor.build("greeting", greeting, "actor", actor),
        PropertyAccessor.build(ProcessMetaNames.BusinessActionName, "Daily review")));
    // Group 1 is the id of the Review task of the instance just started; the space after the
    // instance id stops a longer id from matching.
    Matcher m = Pattern.compile("task #(\\d+) \"Review\" of #" + started + " ").matcher(server.execute("bpm"));
    assertTrue(m.find());
    return new long[] {started, Long.parseLong(m.group(1))};
  }

  /** The form document EC sends with a user event: the output form's values. */
  private static Path form(String approved, String note, String outputVars) throws Exception {
    // INTERNAL_OUTPUT_VARS names the outputs that the form carries; the values are written into
    // the document as given.
    return Files.writeString(Files.createTempFile("task_result", ".xml"), "<data><object name=\"JBPM_VARIABLES\" status=\"modified\">"
        + "<property name=\"approved\" datavalue=\"" + approved + "\"/><property name=\"note\" datavalue=\"" + note + "\"/>"
        + "<property name=\"INTERNAL_OUTPUT_VARS\" datavalue=\"" + outputVars + "\"/></object></data>");
  }

  private static String save(long task, Path form) {
    // This action takes TASK_ID in upper case, while FollowTaskFlowAction takes task_id.
    return server.execute("app " + Todo + "actions.SaveTaskResultAction " + form + " TASK_ID=" + task);
  }

  private static String follow(long task, String flow, Path form, String outputVars) {
    // The output_variables argument is quoted so that a list containing spaces stays one argument.
    return server.execute("app " + Todo + "actions.FollowTaskFlowAction " + form + " task_id=" + task + " flow_name=" + flow
        + " \"output_variables=" + outputVars + "\"");
  }

  private static String bpmLine(String prefix) {
    // Returns the first listing line whose trimmed text starts with the prefix, or "" when none
    // does, which makes the endsWith and contains checks fail.
    return server.execute("bpm").lines().filter(l -> l.trim().startsWith(prefix)).findFirst().orElse("");
  }

  @Test
  void taskSummaryListsTheUsersTasksOfAStatusWithTheirFlows() {
    // Only the task whose actor is ecadmin shows in the default list; the other instance's task
    // must not.
    long mine = startReview("hi", "ecadmin")[1], others = startReview("hi", "someone")[1];
    String available = server.execute("model " + Todo + "TaskSummaryRenderer");
    assertTrue(available.contains("<property name=\"TASK_ID\" datavalue=\"" + mine + "\"/>"), available);
    assertFalse(available.contains("<property name=\"TASK_ID\" datavalue=\"" + others + "\"/>"), available);
    assertTrue(available.contains("datavalue=\"Review the greeting\"") && available.contains("name=\"PREASSIGNED_ACTOR\" datavalue=\"ecadmin\"")
        && available.contains("name=\"JBPM_PROCESS_TEMPLATE_NAME\" datavalue=\"Daily review\""), available);
    // The action configurations are JSON inside XML attributes, hence the &quot; escapes.
    assertTrue(available.contains("&quot;key&quot;:&quot;" + Todo + "actions.FollowTaskFlowAction&quot;,&quot;type&quot;:&quot;app&quot;,"
        + "&quot;name&quot;:&quot;Claim Task&quot;") && available.contains("&quot;param_task_id&quot;:&quot;" + mine
        + "&quot;,&quot;param_flow_name&quot;:&quot;claim&quot;,&quot;param_output_variables&quot;:&quot;approved,note&quot;"), available);
    assertTrue(available.contains("<property name=\"ACTION_CONFIG_1\" datavalue=\"{&quot;key&quot;:&quot;" + Todo + "actions.SaveTaskResultAction&quot;,"
        + "&quot;type&quot;:&quot;app&quot;,&quot;name&quot;:&quot;Save&quot;,&quot;description&quot;:&quot;Save the outputs&quot;,"
        + "&quot;param_output_variables&quot;:&quot;approved,note&quot;}\"/>"), available);
    String completed = server.execute("model " + Todo + "TaskSummaryRenderer STATUS=COMPLETED");
    // The COMPLETED list must render without error and must not hold the task that is still open.
    assertFalse(completed.contains("error: ") || completed.contains("datavalue=\"" + mine + "\""), completed);
  }

  @Test
  void taskFormsShowTheDescriptionTheInputsReadOnlyAndTheOutputsEditable() {
    long task = startReview("good morning", "ecadmin")[1];
    assertTrue(server.execute("model " + Todo + "TaskDescriptionFormModel \"TASK_DESCRIPTION=Check it\"")
        .contains("<property name=\"JbpmTaskInputModel.Description\" datavalue=\"Check it\""));
    String inputs = server.execute("model " + Todo + "TaskInputFormModel TASK_ID=" + task);
    // Inputs come read-only, with no actor or action fields.
    assertTrue(inputs.contains("<property name=\"greeting\" datavalue=\"good morning\"") && inputs.contains("editable=\"false\""), inputs);
    assertFalse(inputs.contains("editable=\"true\"") || inputs.contains("ActorId") || inputs.contains("Actions"), inputs);
    String outputs = server.execute("model " + Todo + "TaskOutputFormModel TASK_ID=" + task);
    assertTrue(outputs.contains("<property name=\"approved\" viewwidth=\"280\" labelwidth=\"150\" autowrap=\"false\" editable=\"true\""), outputs);
    assertTrue(outputs.contains("<property name=\"INTERNAL_OUTPUT_VARS\" datavalue=\"approved,note\""), outputs);
  }

  @Test
  void saveTaskResultSavesTheEditedOutputsOnTheTask() throws Exception {
    long task = startReview("hello", "ecadmin")[1];
    assertTrue(save(task, form("yes", "later", "approved,note")).startsWith("response: "));
    // Saving keeps the task unassigned in state 0 and stores the outputs as its result.
    assertTrue(bpmLine("task #" + task + " ").endsWith("state 0 assignee null result {approved=yes, note=later}"));
    assertTrue(server.execute("model " + Todo + "TaskOutputFormModel TASK_ID=" + task).contains("<property name=\"note\" datavalue=\"later\""));
  }

  @Test
  void followTaskFlowCompletesTheTaskWithItsOutputsAndTheInstanceGoesOn() throws Exception {
    long[] review = startReview("hello", "ecadmin");
    Path form = form("yes", "fine", "approved,note");
    // Claiming assigns the task to the current user and moves it to state 1.
    follow(review[1], "claim", form, "approved,note");
    assertTrue(bpmLine("task #" + review[1] + " ").contains("state 1 assignee ecadmin"));
    assertTrue(follow(review[1], "complete", form, "approved,note").startsWith("response: "));
    // Completing copies the outputs into the instance variables, and the instance moves on to a
    // Publish task.
    assertTrue(bpmLine("#" + review[0] + " ").contains("Active vars {greeting=hello, actor=ecadmin, approved=yes, note=fine}"));
    assertTrue(server.execute("bpm").contains("\"Publish\" of #" + review[0] + " state 0"));
    assertTrue(server.execute("model " + Todo + "TaskSummaryRenderer STATUS=COMPLETED").contains("datavalue=\"" + review[1] + "\""));
  }

  @Test
  void outputVariableNamesGivenWithSpacesAreTrimmed() throws Exception {
    long[] review = startReview("hello", "ecadmin");
    // Spaces around the names in both the form list and the argument list must be trimmed away.
    Path form = form("no", "too long", " approved , note ");
    save(review[1], form);
    assertTrue(bpmLine("task #" + review[1] + " ").endsWith("result {approved=no, note=too long}"));
    // Here the task is started rather than claimed before it is completed.
    follow(review[1], "start", form, "approved, note");
    follow(review[1], "complete", form, "approved, note");
    assertTrue(bpmLine("#" + review[0] + " ").contains("approved=no, note=too long}"));
  }

  @Test
  void aCompletedTaskCanNoLongerBeModified() throws Exception {
    long task = startReview("hello", "ecadmin")[1];
    follow(task, "start", form("yes", "done", "approved,note"), "approved,note");
    follow(task, "complete", form("yes", "done", "approved,note"), "approved,note");
    String outputs = server.execute("model " + Todo + "TaskOutputFormModel TASK_ID=" + task);
    // The completed task's output form still shows the saved value, but no field is editable.
    assertTrue(outputs.contains("<property name=\"note\" datavalue=\"done\"") && !outputs.contains("editable=\"true\""), outputs);
  }
}
