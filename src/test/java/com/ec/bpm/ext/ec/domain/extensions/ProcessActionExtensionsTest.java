/*
 * Deploys process_actions.bpmn once and starts instances of its processes, then checks the `bpm`
 * listing and the notification query for what the extension's process action handlers, tag
 * appliers and scope extensions leave behind. run posts a CreateProcessInstance and cuts the
 * listing down to the newest instance of the given process. Tests then take the instance number
 * from that text and match node lines and event log lines against it. SupportProbe is the handler
 * whose output the ecbpm.support test reads from the listing.
 */
package com.ec.bpm.ext.ec.domain.extensions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.api.process.EcbpmSupport;
import com.ec.bpm.api.process.EcbpmSupportContext;
import com.ec.bpm.api.process.impl.DefaultEcbpmSupport;
import com.ec.bpm.domain.notification.read.queries.GetNotifications;
import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.domain.process.commands.CreateProcessInstance;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.standin.AppServer;
import com.ec.bpm.util.PropertyAccessor;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Service tasks of a deployed process run as process actions in EC, with the extension's scope extensions and process managers. */
class ProcessActionExtensionsTest {
  private static AppServer server;
  private static IDomainSupport domain;
  private static IQueryService queries;

  /** Asks for the EcbpmSupport of its run and returns its variable refs. */
  public static class SupportProbe implements IProcessActionHandler {
    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
      // EcbpmSupport.of(this) gives the support of this running handler; the cast to
      // DefaultEcbpmSupport is what exposes context().
      EcbpmSupportContext context = ((DefaultEcbpmSupport) EcbpmSupport.of(this)).context();
      // Both refs are for variable x: one on the process instance, one as an input of the current
      // node instance.
      return HandlerResult.of(PropertyAccessor.build("process_var", context.processInsVarOf("x"), "input_var", context.nodeInsInputVarOf("x")));
    }
  }

  @BeforeAll
  static void start() {
    server = AppServer.start("stubs/ecbpm.properties");
    assertTrue(server.execute("deploy src/test/resources/bpmn/process_actions.bpmn").contains("ecbpm.process_actions"));
    Scope root = ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000")).sandbox().get().current();
    domain = root.services().require(IDomainSupport.class);
    queries = root.services().require(IQueryService.class);
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /** Starts an instance of the process; returns the `bpm` lines of that instance (instance, nodes, event log). */
  private static String run(String processId) {
    domain.post(new CreateProcessInstance(ProcessRef.ofCommon(processId, "process_actions", null), PropertyAccessor.empty(), PropertyAccessor.empty()));
    String bpm = server.execute("bpm");
    // Each match overwrites id, so after the loop it is the last listed instance of that process;
    // with #3 and #7 listed it is 7.
    Matcher last = Pattern.compile("  #(\\d+) " + Pattern.quote(processId) + " ").matcher(bpm);
    String id = null;
    while (last.find()) id = last.group(1);
    StringBuilder s = new StringBuilder();
    boolean mine = false;
    for (String line : bpm.split("\n")) {
      // An instance header line "  #" switches mine on only for the chosen id; other lines stay
      // included only while they start with four spaces, so the next header or an unindented line
      // ends the block.
      mine = line.startsWith("  #") ? line.startsWith("  #" + id + " ") : mine && line.startsWith("    ");
      if (mine) s.append(line).append('\n');
    }
    return s.toString();
  }

  @Test
  void serviceTasksRunTheirActionsAndTagTheirNodes() {
    String instance = run("ecbpm.process_actions");
    // The listing starts with two spaces and '#', so the instance number runs from index 3 to the
    // next space.
    String pi = instance.substring(3, instance.indexOf(' ', 3));
    assertTrue(instance.contains(" ecbpm.process_actions Active "), instance);
    // CreateProcessLogHandler wrote to the instance's event log; MissingActionResultInject added the ActionResult.
    assertTrue(instance.contains("log \"com.ec.bpm.ext.ec.process_actions.CreateProcessLogHandler\" Completed out {ActionResult=Succeed {}}"), instance);
    assertTrue(instance.contains("  #" + pi + " Checks started"), instance);
    // The notification is matched by its toString text, which contains this instance's number pi.
    assertTrue(queries.query(new GetNotifications()).stream().anyMatch(n -> n.toString().contains(
        "Task/High 'Checks': Review the checks (process instance 5f0c1a02[" + pi + ", ecbpm.process_actions, process_actions]")));
    // ProcessActionTagApply: the result's tag, the warning tag, the error tag on the node instances.
    assertTrue(instance.matches("(?s).*tag \"com.ec.bpm.ext.ec.process_actions.AppendParam\" Completed out \\{[^\n]*} tag checked\n.*"), instance);
    assertTrue(instance.matches("(?s).*warn \"com.ec.bpm.ext.ec.actions.SampleBusinessAction\" Completed out [^\n]* tag ecbpm__process_action_ba_warning\n.*"), instance);
    // The failing node stays Active and carries the error tag instead of completing.
    assertTrue(instance.contains("fail \"com.ec.bpm.ext.ec.actions.SampleBusinessAction\" Active tag ecbpm__process_action_error"), instance);
    // The warning of the SampleBusinessAction node also lands in the instance's event log.
    assertTrue(instance.contains("  #" + pi + " Service task com.ec.bpm.ext.ec.actions.SampleBusinessAction completed with a warning: Two wells not allocated"));
  }

  @Test
  void tagUpdaterLetsTheSampleActionTagItsNodeAndLeavesNoTrace() throws Exception {
    String[] listing = new String[1];
    // The process runs on its own thread because run returns only once the instance's waits are
    // over.
    Thread process = new Thread(() -> listing[0] = run("ecbpm.tag_updater"));
    process.start();
    // Whenever the thread is in TIMED_WAITING it is interrupted, and join(5) polls every 5 ms
    // until the thread ends.
    while (process.isAlive()) { // its one-minute waits end when the thread is interrupted
      if (process.getState() == Thread.State.TIMED_WAITING) process.interrupt();
      process.join(5);
    }
    assertTrue(listing[0].contains(" ecbpm.tag_updater Completed ") && listing[0].contains("SampleViewerUpdateAction\" Completed out {ActionResult=Succeed {}} tag tag_3"), listing[0]);
    // The action command runs AppendParam on its own, with ecbpm_use_tag_updater=true asking for
    // the tag updater.
    String results = server.execute("action com.ec.bpm.ext.ec.process_actions.AppendParam ecbpm_use_tag_updater=true append_param.name=a append_param.value=b");
    // the updater is removed before MissingActionResultInject copies the results
    assertTrue(results.contains("ProcessActionCompleted results={ecbpm_use_tag_updater=true, a=b, ActionResult=") && !results.contains("ecbpm_vtag.tag_updater"), results);
  }

  @Test
  void ecbpmSupportOfAHandlerPointsAtItsProcessAndNodeInstance() {
    String instance = run("ecbpm.support");
    String pi = instance.substring(3, instance.indexOf(' ', 3));
    // The node instance number is taken from the "node #N probe" line; without such a line
    // replaceAll returns the text unchanged and the check below fails.
    String ni = instance.replaceAll("(?s).*node #(\\d+) probe .*", "$1");
    assertTrue(instance.contains("process_var=5f0c1a06[x, Both, " + pi + ", null]") && instance.contains("input_var=5f0c1a06[x, Input, " + pi + ", " + ni + "]"), instance);
  }
}
