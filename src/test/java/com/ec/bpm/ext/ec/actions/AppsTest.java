/*
 * Drives apps and business actions through server.execute with `app` command lines, against one
 * server started in @BeforeAll with ec_events.bpmn deployed. Probe keeps its arguments in the
 * static probed field and writes a BUSINESS_ACTION row, so a test can check both what it was given
 * and that the write reached EC's database. A ProcessInstanceStarted listener stores the latest
 * instance number in started, which startInstance reads right after posting its command. The tests
 * share one server and database, so each picks out its own rows by a distinct name, customer or
 * data set id.
 */
package com.ec.bpm.ext.ec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.domain.process.commands.CreateProcessInstance;
import com.ec.bpm.domain.process.events.ProcessInstanceStarted;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ext.ec.domain.proctmpl.commands.CreateProcessTemplate;
import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.standin.AppServer;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RunAppBusinessAction, SampleBusinessAction and the apps working on the BPM server stand-in, run with `app` as EC runs them. */
class AppsTest {
  /**
   * Prefix of each `app` command line; the simple class name of the action is appended to it.
   */
  private static final String App = "app com.ec.bpm.ext.ec.actions.";
  private static AppServer server;
  private static IDomainSupport domain;
  private static Long started;
  /**
   * Static so that Probe, created by the server from its class name, can hand its arguments back
   * to the test.
   */
  static PropertyAccessor probed;

  /** An app that keeps its arguments and writes its greeting as a business action row through the connection it is given. */
  public static class Probe implements IApp {
    @Override
    public Object run(AppScope scope, PropertyAccessor args) {
      probed = args;
      // The insert runs on the Connection the scope's resource providers supply, and its update
      // result is returned as the app's result.
      return scope.resourceProviders().useAny(Connection.class,
          c -> new SqlUpdate("insert into BUSINESS_ACTION (NAME, BA_TYPE) values (?, 'PROBE')").update(c, args.requireStr("greeting")));
    }
  }

  @BeforeAll
  static void start() {
    server = AppServer.start("stubs/ecbpm.properties");
    // The deploy output must name ecbpm.ec_straight, one of the processes the tests below start.
    assertTrue(server.execute("deploy src/test/resources/bpmn/ec_events.bpmn").contains("ecbpm.ec_straight"));
    domain = ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000")).sandbox().get().current()
        .services().require(IDomainSupport.class);
    // Registered once for the whole class; each ProcessInstanceStarted overwrites started with its
    // instance number.
    domain.register(new Object() {
      @Accepts(ProcessInstanceStarted.class)
      void on(ProcessInstanceStarted e) { started = e.source().processInstanceId(); }
    });
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /** Starts an instance of a process of ec_events.bpmn with one variable; returns its number. */
  private static long startInstance(String process, String variable, Object value) {
    domain.post(new CreateProcessInstance(new ProcessRef(process, "ec_events"), PropertyAccessor.build(variable, value), null));
    // started is read without waiting, so it holds this instance's number only if
    // ProcessInstanceStarted was handled while post ran.
    return started;
  }

  @Test
  void runAppRunsTheNamedAppWithItsArgumentsUserScreenDataAndEcConnection() throws Exception {
    Path data = Files.writeString(Files.createTempFile("data", ".xml"),
        "<data><object name=\"PRICE\" status=\"new\"><property name=\"VALUE\" datavalue=\"12\"/></object></data>");
    // The XML file becomes the screen data and greeting=hello a named argument of the app.
    String out = server.execute("app " + Probe.class.getName() + " " + data + " greeting=hello");
    assertFalse(out.contains("error"), out);
    // Removing every key with the Data prefix leaves the given argument, the user, the user's full
    // name and $class_name$; any extra key fails the equality.
    assertEquals(Map.of("greeting", "hello", "User", "ecadmin", "UserFullName", "ecadmin", "$class_name$", Probe.class.getName()),
        probed.copy().removeWithPrefix("Data").toMap());
    // The PRICE object with VALUE=12 comes back as a ScreenDom; spaces are stripped so the check
    // ignores the spacing of toString.
    assertEquals("[PRICE[VALUE=12]]", ((ScreenDom<?>) probed.get("Data").orElseThrow()).getDataItems().toString().replace(" ", ""));
    try (Connection c = ConnectionFactory.getConnection()) { // written on EC's connection and committed by EC
      assertTrue(new SqlQuery<>("select NAME from BUSINESS_ACTION where BA_TYPE = 'PROBE'", rs -> rs.getString(1)).get(c).contains("hello"));
    }
  }

  @Test
  void runAppReportsAnUnknownClassOrOneThatIsNoApp() {
    // An unknown class and a class that is not an app both surface as "Cannot initialize app"
    // followed by the cause's exception.
    String out = server.execute(App + "RunAppBusinessAction $class_name$=com.example.NoSuchApp");
    assertTrue(out.contains("Cannot initialize app; caused by ClassNotFoundException: com.example.NoSuchApp"), out);
    out = server.execute(App + "RunAppBusinessAction $class_name$=com.ec.bpm.ext.ec.actions.SampleBusinessAction");
    assertTrue(out.contains("Cannot initialize app; caused by ClassCastException: class com.ec.bpm.ext.ec.actions.SampleBusinessAction"), out);
  }

  @Test
  void sampleBusinessActionAnswersAsConfigured() {
    // att_message_1 turns into attribute message_1, while message_2 shows up empty although no
    // argument set it.
    assertEquals("response: status=1 text=hello attributes={message_1=m1, message_2=}\n",
        server.execute(App + "SampleBusinessAction return_state=1 text=hello att_message_1=m1"));
  }

  @Test
  void cleanUpDeletesTheFinishedInstancesOlderThanTheMinutesGivenMatchingTheFilters() {
    long acme = startInstance("ecbpm.ec_straight", "customer", "ACME");
    long other = startInstance("ecbpm.ec_straight", "customer", "OTHER");
    long active = startInstance("ecbpm.ec_events", "customer", "ACME");
    // process_daytime_since is appended per call: with 60 the ACME instance just completed is
    // newer than the limit and stays, with 0 it qualifies and is deleted.
    String cleanUp = App + "ProcessInstanceCleanUpAction process_param_customer=ACME process_daytime_since=";
    server.execute(cleanUp + "60");
    assertTrue(server.execute("bpm").contains("#" + acme + " ecbpm.ec_straight Completed"));
    server.execute(cleanUp + "0");
    String bpm = server.execute("bpm");
    assertFalse(bpm.contains("#" + acme + " "), bpm);
    // The OTHER instance fails the customer filter and the ecbpm.ec_events instance is still
    // Active, so neither is deleted.
    assertTrue(bpm.contains("#" + other + " ecbpm.ec_straight Completed") && bpm.contains("#" + active + " ecbpm.ec_events Active"), bpm);
  }

  @Test
  void setProcessInstanceTagTagsTheInstanceOfTheTemplatesProcess() throws Exception {
    domain.post(new CreateProcessTemplate("ecbpm.ec_events", "ec_events", "Tagged template", "FA"));
    long template;
    try (Connection c = ConnectionFactory.getConnection()) {
      // The template number is looked up by its name, so the name must match a single
      // BUSINESS_ACTION row.
      template = new SqlQuery<>("select BUSINESS_ACTION_NO from BUSINESS_ACTION where NAME = ?", rs -> rs.getLong(1)).getOne(c, "Tagged template");
    }
    long instance = startInstance("ecbpm.ec_events", "customer", "TAGGED");
    // The tag shows up in the instance's meta under ecbpm.domain.vtag.tag.
    server.execute(App + "SetProcessInstanceTagAction process_template_id=" + template + " process_instance_no=" + instance + " tag=urgent");
    String bpm = server.execute("bpm");
    assertTrue(bpm.contains("#" + instance + " ecbpm.ec_events Active vars {customer=TAGGED} meta {ecbpm.domain.vtag.tag=urgent}"), bpm);
  }

  @Test
  void ensureDataSetNotInUseFailsOnlyForADataSetThatAnInstanceReferences() {
    // Within this class only R1 is given to an instance, so the check below must fail for R1 and
    // pass for R2.
    startInstance("ecbpm.ec_events", "report", new DataSetRef("ec_report", "R1"));
    // in_use_message is quoted because its value contains spaces; the failure reports it after
    // "DataSetInUse:".
    String ensure = App + "EnsureDataSetNotInUse data_set_type=ec_report \"in_use_message=The report is in use\" data_set_id=";
    assertTrue(server.execute(ensure + "R1").contains("DataSetInUse: The report is in use"));
    String out = server.execute(ensure + "R2");
    assertFalse(out.contains("error"), out);
  }
}
