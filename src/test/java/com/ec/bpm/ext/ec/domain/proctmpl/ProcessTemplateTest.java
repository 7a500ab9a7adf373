/*
 * Exercises process templates end to end on one server with demo.bpmn deployed. Templates are
 * created by posting CreateProcessTemplate, and their numbers and executions are read from
 * ProcessTemplateCreated and ProcessTemplateExecuted events that a listener collects in the static
 * events list. create also inserts ACTION_PARAMETER rows straight into the database, and tests
 * then use queries, popups, `app`, `model` and `transform` commands and the `bpm` listing to see
 * what each template produces. The server, database and events list are shared, so each test uses
 * its own template name and functional area id to find its rows.
 */
package com.ec.bpm.ext.ec.domain.proctmpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.BpmException;
import com.ec.bpm.ext.ec.domain.proctmpl.commands.CreateProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.commands.ExecuteProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.events.ProcessTemplateCreated;
import com.ec.bpm.ext.ec.domain.proctmpl.events.ProcessTemplateExecuted;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetAllProcessTemplates;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateByFunctionalArea;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateByName;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.identity.UserPrincipal;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.standin.AppServer;
import com.ec.bpm.util.Dates;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.eccore.util.sql.ConnectionFactory;
import com.ec.frmw.scheduler.model.ScheduleHistory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Process templates, started on the BPM server stand-in, through the program as AppServer starts it. */
class ProcessTemplateTest {
  /**
   * Package prefix of the template apps, models and transformers named in the command lines.
   */
  private static final String ModelPackage = "com.ec.bpm.ext.ec.web.energyx.process_template.";
  /**
   * Only ever appended to, so it holds the events of every test run so far in this class.
   */
  private static final List<Object> events = new ArrayList<>();
  private static AppServer server;
  private static IDomainSupport domain;
  private static IQueryService queries;

  @BeforeAll
  static void start() {
    server = AppServer.start("stubs/ecbpm.properties");
    assertTrue(server.execute("deploy src/test/resources/bpmn/demo.bpmn").contains("ecbpm.demo"));
    Scope root = ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000")).sandbox().get().current();
    domain = root.services().require(IDomainSupport.class);
    queries = root.services().require(IQueryService.class);
    domain.register(new Object() {
      @Accepts(ProcessTemplateCreated.class)
      void on(ProcessTemplateCreated e) { events.add(e); }

      @Accepts(ProcessTemplateExecuted.class)
      void on(ProcessTemplateExecuted e) { events.add(e); }
    });
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /** Creates a template of the demo process with parameters (name:sub type); returns its number from ProcessTemplateCreated. */
  private static long create(String name, String functionalArea, String... parameters) throws Exception {
    domain.post(new CreateProcessTemplate("ecbpm.demo", "demo", name, functionalArea));
    // The first event with that name wins, so a name reused across tests would return the older
    // template's number.
    long no = events.stream().filter(e -> e instanceof ProcessTemplateCreated c && c.businessActionName().equals(name))
        .map(e -> ((ProcessTemplateCreated) e).source().businessActionId()).findFirst().orElseThrow();
    try (Connection c = ConnectionFactory.getConnection(); Statement st = c.createStatement()) {
      for (String p : parameters) {
        // Each parameter is "name:subType"; "daytime:DATE" gives name daytime, description "The
        // daytime" and sub type DATE.
        String[] nameType = p.split(":");
        st.execute("insert into action_parameter (business_action_no, name, description, parameter_type, parameter_sub_type)"
            + " values (" + no + ", '" + nameType[0] + "', 'The " + nameType[0] + "', 'BASIC_TYPE', '" + nameType[1] + "')");
      }
      // The rows are committed before the connection closes so that the queries, popups and
      // transformers run by the server see them.
      c.commit();
    }
    return no;
  }

  private static void execute(long no, String name, String daytime, long scheduleNo) {
    // The schedule number travels into ProcessTemplateExecuted and into the instance meta as
    // schedule_number.
    domain.post(new ExecuteProcessTemplate(ProcessTemplateRef.of(no, name), PropertyAccessor.build("daytime", daytime), new UserPrincipal("planner"), scheduleNo));
  }

  /** The line of the `bpm` listing of the instance whose meta has that text, and its node lines. */
  private static String instanceListing(String metaText) {
    String[] lines = server.execute("bpm").split("\n");
    for (int i = 0; i < lines.length; i++) {
      // The first line containing metaText is taken, and following lines that start with "
      // node" are appended until another line comes.
      if (lines[i].contains(metaText)) {
        StringBuilder s = new StringBuilder(lines[i]);
        while (++i < lines.length && lines[i].startsWith("    node")) s.append('\n').append(lines[i]);
        return s.toString();
      }
    }
    // With no matching line the result is empty, so the callers' contains checks fail and print
    // it.
    return "";
  }

  private static int rows(String document, String text) {
    // The limit -1 keeps trailing empty strings, so pieces minus one is the exact count; "a<object
    // b<object " splits into three pieces and counts 2. text is used as a regex.
    return document.split(text, -1).length - 1;
  }

  @Test
  void createdTemplateIsFoundByTheQueriesAndPopups() throws Exception {
    long no = create("Daily check", "FA_FIND", "daytime:DATE", "note:STRING");

    ProcessTemplateInfo info = queries.query(new GetProcessTemplate(ProcessTemplateRef.of(no))).requireFirst();
    assertEquals(Arrays.asList("Daily check", "ecbpm.demo", "demo", "FA_FIND"),
        Arrays.asList(info.businessActionName(), info.processId(), info.deploymentId(), info.functionalAreaId()));
    assertEquals(ProcessTemplateRef.of(no), queries.query(new GetProcessTemplateByName("Daily check")).requireFirst().of());
    assertEquals(ProcessTemplateRef.of(no), queries.query(new GetProcessTemplateByFunctionalArea("FA_FIND")).requireFirst().of());
    assertTrue(queries.query(new GetAllProcessTemplates()).stream().anyMatch(t -> t.of().equals(ProcessTemplateRef.of(no))));
    // The popup is filtered by functional_area_id and lists the template's name as its first row.
    assertTrue(server.execute("popup controller/38URtvcp functional_area_id=FA_FIND").contains("1. process_template_name=Daily check"));
    String dates = server.execute("popup controller/37KV3kis business_action_no=" + no);
    // Only the DATE parameter daytime is listed for the template, not the STRING parameter note.
    assertTrue(dates.contains("1. parameter_name=daytime") && !dates.contains("note"), dates);
  }

  @Test
  void executedTemplateStartsAnInstanceThatRunsToItsUserTask() throws Exception {
    long no = create("Greeting", "FA_EXEC", "daytime:DATE");
    // Schedule number 42 is what instanceListing uses to find this instance below.
    execute(no, "Greeting", "2024-01-15T00:00:00", 42);

    assertTrue(events.stream().anyMatch(e -> e instanceof ProcessTemplateExecuted x && x.source().businessActionId() == no
        && x.processId().equals("ecbpm.demo") && x.ecSchedulerNumber() == 42));
    String instance = instanceListing("schedule_number=42");
    // Besides the given daytime the instance variables hold greeting=hello.
    assertTrue(instance.contains(" Active vars {daytime=2024-01-15T00:00:00, greeting=hello"), instance);
    assertTrue(instance.contains("process_creator=planner") && instance.contains("business_action_number=" + no)
        && instance.contains("business_action_name=Greeting"), instance);
    assertTrue(instance.contains("AppendParam\" Completed") && instance.contains("approve \"Approve\" Active"), instance);
    // The instance number is the first token after '#' in the trimmed listing line, placed into
    // the JSON ProcessInstanceRef the view takes.
    String view = server.execute("open /com.ec.bpm.ext.ec.web/process_instance_view?process_instance={\"@class\":\"com.ec.bpm.domain.process.model.process."
        + "ProcessInstanceRef\",\"type\":\"5f0c1a02\",\"id\":[" + instance.trim().split("[# ]")[1] + ",\"ecbpm.demo\",\"demo\"],\"name\":null}");
    assertTrue(view.contains(" | variable_name=daytime | summary=2024-01-15T00:00:00\n"), view);
  }

  @Test
  void ecSchedulerStartsTemplatesAndBpmCommandActionSchedulesThem() throws Exception {
    long no = create("Scheduled", "FA_SCHED");
    // The action gets the template by BUSINESS_ACTION_NO and passes daytime on as the instance
    // variable.
    String response = server.execute("app " + ModelPackage + "actions.StartProcessInstanceBusinessAction BUSINESS_ACTION_NO=" + no
        + " daytime=2024-03-01T00:00:00");
    assertFalse(response.contains("error"), response);
    assertTrue(instanceListing("business_action_name=Scheduled").contains("vars {daytime=2024-03-01T00:00:00"));

    Path data = Files.createTempFile("bpm_command", ".xml");
    // One object whose PARAM property names the parameter and VALUE holds its value;
    // PARAMETER_NAME and PARAMETER_VALUE below point at those two properties.
    Files.writeString(data, "<data><object><property name=\"PARAM\" datavalue=\"daytime\"/>"
        + "<property name=\"VALUE\" datavalue=\"2024-03-02T00:00:00\"/></object></data>");
    response = server.execute("app " + ModelPackage + "actions.BpmCommandAction " + data + " COMMAND=START_PROCESS PARAMETER_NAME=PARAM"
        + " PARAMETER_VALUE=VALUE BUSINESS_ACTION_NAME=Scheduled FUNCTIONAL_AREA_ID=FA_SCHED");
    assertFalse(response.contains("error"), response);
    // START_PROCESS is checked through the last recorded ScheduleHistory, whose schedule names the
    // template, its number, the process and the daytime from the data file.
    List<ScheduleHistory> schedules = ScheduleHistory.recorded();
    assertTrue(schedules.get(schedules.size() - 1).getSchedule().toString()
        .contains("Scheduled#" + no + " (ecbpm.demo) {daytime=2024-03-02T00:00:00}"), schedules.toString());
  }

  @Test
  void unknownTemplateNumberIsRefused() {
    // Executing a template number that create did not return throws BpmException, and the message
    // names that number.
    BpmException e = assertThrows(BpmException.class, () -> execute(987654, "Nothing", "2024-01-01T00:00:00", 1));
    assertTrue(e.getMessage().contains("987654"), e.getMessage());
  }

  @Test
  void processInstanceModelFiltersByStartTimeOrByTheDateVariable() throws Exception {
    long no = create("Ranged", "FA_RANGE");
    // Two executions with daytimes in January and February 2023, both started during this test
    // run.
    execute(no, "Ranged", "2023-01-10T00:00:00", 1);
    execute(no, "Ranged", "2023-02-10T00:00:00", 2);
    String model = "model " + ModelPackage + "ProcessInstanceModel FUNCTIONAL_AREA_ID=FA_RANGE ";
    String january = " FROM_DATE=2023-01-01T00:00:00 TO_DATE=2023-01-31T00:00:00";

    // With DATE_PARAM=daytime the range filters on that variable, so only the January instance is
    // returned.
    String byVariable = server.execute(model + january + " DATE_PARAM=daytime");
    assertEquals(1, rows(byVariable, "<object "), byVariable);
    assertTrue(byVariable.contains("datavalue=\"2023-01-10T00:00:00\"") && byVariable.contains("datavalue=\"Ranged\""), byVariable);
    // Without DATE_PARAM the range applies to the start time; both instances started during this
    // run, outside January 2023, so none match.
    assertEquals(0, rows(server.execute(model + january), "<object "));
    long now = System.currentTimeMillis();
    // A window from one hour before to one hour after now covers both start times, so two rows
    // carry the template name.
    assertEquals(2, rows(server.execute(model + " FROM_DATE=" + Dates.getLongIso(new Date(now - 3_600_000))
        + " TO_DATE=" + Dates.getLongIso(new Date(now + 3_600_000))), "datavalue=\"Ranged\""));
  }

  @Test
  void processTemplateModelsAndTransformersRunAsEcCallsThem() throws Exception {
    assertTrue(server.execute("model " + ModelPackage + "DeploymentIdListModel").contains("<property name=\"DEPLOYMENT_ID\" datavalue=\"demo\"/>"));
    String processes = server.execute("model " + ModelPackage + "ProcessIdListModel DEPLOYMENT_ID=demo");
    assertTrue(processes.contains("datavalue=\"Demo process\"") && processes.contains("datavalue=\"ecbpm.demo\""), processes);

    // A parameter with sub type DATE_MACRO, which the transformers below turn into a date
    // parameter.
    long no = create("Macro", "FA_MACRO", "from_day:DATE_MACRO");
    Path empty = Files.createTempFile("params", ".xml");
    Files.writeString(empty, "<data/>");
    // From empty data the transformer adds a row for the template's parameter, with an id starting
    // with the template number and '$'.
    String rows = server.execute("transform " + ModelPackage + "transform.InsertEmptyRowIfNotExists " + empty + " BUSINESS_ACTION_NO=" + no);
    assertTrue(rows.contains("<id>" + no + "$") && rows.contains("datavalue=\"from_day\""), rows);
    Path filled = Files.createTempFile("params", ".xml");
    Files.writeString(filled, rows);
    // The filled rows are fed back, and the DATE_MACRO sub type becomes DATETIME_LONG.
    String dates = server.execute("transform " + ModelPackage + "transform.MacroToDateTransformer " + filled);
    assertTrue(dates.contains("<property name=\"PARAMETER_SUB_TYPE\" datavalue=\"DATETIME_LONG\"") && !dates.contains("DATE_MACRO"), dates);
  }
}
