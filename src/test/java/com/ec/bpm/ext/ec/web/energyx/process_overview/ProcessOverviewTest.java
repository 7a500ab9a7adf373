/*
 * Runs the process overview, process instance view and configuration screens through text commands
 * sent to AppServer.execute, then checks the text they render and the rows they write to the
 * database. One server, container, database connection and set of domain and query services are
 * set up in @BeforeAll and shared by all tests. Each test therefore starts its own template in its
 * own functional area, so a list filtered on that area shows only that test's instances.
 * template() creates a template and starts its instances through a business action. overview()
 * opens the screen filtered on an area. Commands sent in a row act on the screen state left by the
 * ones before them.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.BpmException;
import com.ec.bpm.ec.web.energyx.EcScreenRef;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ext.ec.domain.proctmpl.commands.CreateProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateByName;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.ShowModelWindowDataOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsState;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.EventLogSummaryView;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.EventLogSummaryViewModel;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.standin.AppServer;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The process overview, instance view and configuration screens, driven through the console as a user does, over instances of
 * src/test/resources/bpmn/overview.bpmn that the BPM server stand-in runs (each test has its own functional area).
 */
class ProcessOverviewTest {
  private static final String Overview = "open /com.ec.bpm.ext.ec.web/process_overview";
  private static final String Config = "open /com.ec.bpm.ext.ec.web/process_overview_config";
  private static final String SourceContent = "com.ec.bpm.ext.ec.web.energyx.process_overview.servlet.EcbpmProcessSourceContent";
  private static AppServer server;
  private static Container container;
  private static Connection db;
  private static IDomainSupport domain;
  private static IQueryService queries;

  @BeforeAll
  static void start() throws SQLException {
    // Set before the server starts. Its value is the template name that the data view test expects
    // to read back as NAME through ${process_action_att.template}.
    System.setProperty("ecbpm.procaction.com.ec.bpm.ext.ec.process_actions.CreateDatasetRefHandler.att.template", "Data view");
    server = AppServer.start("stubs/ecbpm.properties");
    // The deploy output must name the deployed process id for the later steps to find it.
    assertTrue(run("deploy src/test/resources/bpmn/overview.bpmn").contains("ecbpm.overview"));
    container = ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000"));
    Scope root = container.sandbox().get().current();
    domain = root.services().require(IDomainSupport.class);
    queries = root.services().require(IQueryService.class);
    db = ConnectionFactory.getConnection();
    // Tag descriptions and attributes. The diagram test expects the active node to show
    // primary_color #0a0 and the node tagged 'reported' to show #00f and 'Reported!'.
    sql("insert into bpm_viewer_tag (tag, description) values ('ecbpm__node_active', 'Running')",
        "insert into bpm_viewer_tag (tag, description) values ('reported', 'Reported')",
        "insert into bpm_viewer_tag_att (tag, name, value) values ('ecbpm__node_active', 'primary_color', '#0a0')",
        "insert into bpm_viewer_tag_att (tag, name, value) values ('reported', 'text', 'Reported!')",
        "insert into bpm_viewer_tag_att (tag, name, value) values ('reported', 'primary_color', '#00f')");
  }

  @AfterAll
  static void stop() throws SQLException {
    db.close();
    server.stop();
  }

  private static String run(String... lines) {
    StringBuilder out = new StringBuilder();
    // Joins the output of every command in order, so one returned string covers the whole sequence
    // and assertions can search all of it.
    for (String line : lines) out.append(server.execute(line));
    return out.toString();
  }

  private static void sql(String... statements) throws SQLException {
    for (String s : statements) db.createStatement().executeUpdate(s);
    // Commits once after the whole batch.
    db.commit();
  }

  private static String one(String query) throws SQLException {
    ResultSet rs = db.createStatement().executeQuery(query);
    // Returns the first column of the first row, or null when the query returns no rows.
    return rs.next() ? rs.getString(1) : null;
  }

  /** A template of the overview process in that functional area, with one instance per daytime; returns its number. */
  private static long template(String name, String area, String... daytimes) {
    domain.post(new CreateProcessTemplate("ecbpm.overview", "overview", name, area));
    // Looks the template up again by name to get the business action number that the start action
    // and the list filters use.
    long no = queries.query(new GetProcessTemplateByName(name)).requireFirst().of().businessActionId();
    for (String d : daytimes) {
      // Each start passes the daytime variable, and its output must contain no "error".
      assertFalse(run("app com.ec.bpm.ext.ec.web.energyx.process_template.actions.StartProcessInstanceBusinessAction BUSINESS_ACTION_NO=" + no
          + " daytime=" + d).contains("error"));
    }
    return no;
  }

  /** The overview filtered on a functional area. */
  private static String overview(String area) {
    return run(Overview, "edit nav functional_area=" + area, "save nav");
  }

  @Test
  void navigatorFiltersTheInstanceListByAreaTemplateAndDateVariable() throws SQLException {
    long no = template("Filtered", "FA_NAV", "2026-11-05T00:00:00", "2026-12-05T00:00:00");
    // Gives the template's business action a DATE parameter named daytime, so the navigator can
    // offer it as the date variable to filter on.
    sql("insert into action_parameter (business_action_no, name, description, parameter_type, parameter_sub_type)"
        + " values (" + no + ", 'daytime', 'Day', 'BASIC_TYPE', 'DATE')");

    String out = run(Overview);
    // Captures the line after the "columns:" line that follows the navigator state with an empty
    // functional area. With no area chosen, the list must read "(no rows)".
    assertTrue(out.replaceAll("(?s).*functional_area_id=}\\)\ncolumns: [^\n]*\n([^\n]*).*", "$1").equals("(no rows)"), out);
    // The popups pick the first template and the first date variable. The date range covers the
    // first instance but not the second one, a month later.
    out = run("edit nav functional_area=FA_NAV", "popup nav process_template 1", "popup nav process_daytime_var 1",
        "edit nav from_daytime=2026-11-01T00:00:00 to_daytime=2026-11-30T00:00:00", "save nav");
    assertTrue(out.contains("business_action_no=" + no + ", date_var=daytime, functional_area_id=FA_NAV})"), out);
    // Cuts out the last instance list rendered, up to the diagram that follows it, so the rows
    // from before saving are not checked.
    String list = out.substring(out.lastIndexOf("== process_instance_list"), out.indexOf("== process_diagram", out.lastIndexOf("== process_instance_list")));
    assertTrue(list.contains("__var_prop__(daytime)\n 1. selected=false | _state_icon=/ecbpm/pi_state_active.png | _pi_id=")
        && list.contains("process_template_name=Filtered | __var_prop__=2026-11-05 00:00\n") && !list.contains(" 2. "), list);
  }

  @Test
  void abortAndDeleteActOnTheTickedInstancesOnly() {
    long no = template("Aborted", "FA_ABORT", "2026-12-01T00:00:00");
    // Adds a "state" list column for this template, so the row checked after the abort shows
    // state=Aborted.
    container.run((scope, args) -> scope.services().require(IProcessOverviewConfigurationService.class)
        .saveListProperty(no, List.of(new ProcessInsState("state", "State", 1))), null);
    // The lazy regex takes the _pi_id of row 1 of this area's list.
    String id = overview("FA_ABORT").replaceAll("(?s).*? 1\\. selected=false \\| [^|]*\\| _pi_id=(\\d+) \\| process_template_name=Aborted .*", "$1");
    // With no row ticked, the abort button only shows a message and posts no command.
    String out = run("click action_button_0");
    assertTrue(out.contains("Information: No process instance is selected.") && !out.contains("CommandPosted"), out);

    out = run("edit process_instance_list 1 selected=true", "click action_button_0");
    assertTrue(out.contains("CommandPosted[AbortProcessInstance[") && out.contains("Information: 1 process instance(s) aborted.")
        && out.contains("_state_icon=/ecbpm/pi_state_aborted.png | _pi_id=" + id + " | process_template_name=Aborted | state=Aborted\n"), out);
    out = run("edit process_instance_list 1 selected=true", "click action_button_1");
    // Only the output after the "deleted." message is searched, so the earlier listing that still
    // had the row does not count.
    assertTrue(out.contains("Information: 1 process instance(s) deleted.") && !out.substring(out.indexOf("deleted.")).contains("_pi_id=" + id + " |"), out);
    assertFalse(run("bpm").contains("  #" + id + " "));
  }

  @Test
  void diagramAndDetailsShowTheSelectedInstanceAndItsNodes() {
    template("Detailed", "FA_DETAIL", "2026-12-02T00:00:00");
    String out = overview("FA_DETAIL");
    // Diagram row 1 is the process instance. Its download URL starts a URL-encoded instance
    // argument (%7B is "{").
    assertTrue(out.contains(" 1. type=process_instance | id=ecbpm.overview | url=/DownloadService/" + SourceContent + "?process_instance=%7B"), out);
    // The colours come from the tag rows inserted at start: the 'reported' tag for the completed
    // log node, and ecbpm__node_active for the running review node. The pending node has no id.
    assertTrue(out.contains(" 6. type=node_instance | id=log | state=Completed | tag_primary_color=#00f | tag_text=Reported!\n"
        + " 7. type=node_instance | id=review | state=Active | node_primary_color=#0a0\n 8. type=node_instance | state=Pending\n"), out);
    assertTrue(out.contains(" 2. icon=ecbpm/data.png | variable_name=report | summary=REPORT - 42\n"
        + " 3. icon=ecbpm/data.png | variable_name=summary | summary=Monthly summary\n"), out);
    assertTrue(out.contains(" 1. task_name=Review the report | task_state=Ready\n"), out);
    assertTrue(out.contains("message = Service task com.ec.bpm.ext.ec.actions.SampleBusinessAction completed with a warning: Two wells not allocated\n")
        && out.contains("[results]\n  results-ActionResult = Warning: Two wells not allocated"), out);

    // Data variable row 3 is the summary, whose first action opens its report link.
    out = run("select data_var_list 3", "click data_list_action_button_0");
    assertTrue(out.contains("NavigationRequested[New http://ec/reports/7 \"Monthly summary\" {}]"), out);
    // Diagram row 3 is the node instance whose details show the CreateDatasetRefHandler process
    // action and a run_again operation.
    out = run("select process_diagram 3", "click detail_action_button_0");
    assertTrue(out.contains("processActionName = com.ec.bpm.ext.ec.process_actions.CreateDatasetRefHandler\n") && out.contains("state = Completed"), out);
    assertTrue(out.contains("operation run_again \"Run again\"\n  CommandPosted[ExecuteProcessAction["), out);
  }

  /** The data view provider, configured on the configuration screen, is given for node instances with a process action only. */
  @Test
  void externalDataOfANodeAndItsDataOperations() throws SQLException {
    template("Data view", "FA_DATA", "2026-12-03T00:00:00");
    String dir = "src/test/resources/overview/";
    // Chooses the first provider, sets the query and layout files, and maps NAME to the node's
    // process action attribute "template". It then adds two operations, Open (order 2) and Check
    // (order 1), and gives row 1, which later checks show to be Check, a text parameter that
    // expands ext_data.JBPM_PROCESS_NAME.
    String out = run(Config, "popup external_data_view_selector provider 1", "save external_data_view_selector",
        "edit external_data_view_config query_xml_path=" + dir + "templates_query.xml layout_xml_path=" + dir + "templates_layout.xml",
        "save external_data_view_config", "edit external_data_view_config_att new name=NAME value=${process_action_att.template}",
        "save external_data_view_config_att",
        "edit external_data_operation new name=Open order=2 type=WnIoUk9Q-show_mode_window_data_operation key=http://ec/templates?name=${ext_data.NAME}",
        "edit external_data_operation new name=Check order=1 type=lllcXK4R-business_action_execution_data_operaion key=com.ec.bpm.ext.ec.actions.SampleBusinessAction",
        "save external_data_operation", "select external_data_operation 1",
        "edit external_data_operation_param new param_name=text param_value=\"Checked ${ext_data.JBPM_PROCESS_NAME}\"", "save external_data_operation_param");
    assertFalse(out.contains("error"), out);
    // The path is stored under the name "internal:query_xml_path".
    assertEquals("src/test/resources/overview/templates_query.xml",
        one("select value from bpm_proc_ov_config_att where type = 'ext_data_view' and name = 'internal:query_xml_path'"));

    out = overview("FA_DATA");
    // The process instance shown first gets an empty external data table.
    assertTrue(out.contains("== external_data (EmptyTableViewController {type=process_instance"), out);
    out = run("select process_diagram 7");
    // The review node (row 7) has no process action, so its table stays empty too.
    assertTrue(out.contains("== external_data (EmptyTableViewController {type=node_instance"), out);
    out = run("select process_diagram 3");
    // Row 3 has a process action, so the data view fills NAME from its attribute and the process
    // name from the instance.
    assertTrue(out.contains("columns: NAME(Template), JBPM_PROCESS_NAME(Process)\n 1. NAME=Data view | JBPM_PROCESS_NAME=ecbpm.overview\n"), out);
    // The buttons follow operation order: button 0 runs Check with its expanded text, and button 1
    // opens Open's link with ${ext_data.NAME} filled in.
    out = run("click data_operation_button_0", "click data_operation_button_1");
    assertTrue(out.contains("BusinessActionExecutionRequested[com.ec.bpm.ext.ec.actions.SampleBusinessAction {text=Checked ecbpm.overview}]\n"
        + "  Information: Checked ecbpm.overview\n"), out);
    assertTrue(out.contains("NavigationRequested[NewModel http://ec/templates?name=Data view \"Open\" {}]"), out);
    run(Config, "delete external_data_operation 1", "save external_data_operation");
    // AND binds tighter than OR, so the count covers Check's parameters and its operation row;
    // both must be gone after the delete.
    assertEquals("0", one("select count(*) from bpm_proc_ov_config_att where type = 'data_operation_param' and key = 'Check' or type = 'data_operation' and value = 'Check'"));
  }

  /** An update stores a setting the operation did not have before; an operation of a class without a type id is refused. */
  @Test
  void dataOperationsAreStoredWithTheirTypeAndEverySetting() throws SQLException {
    // container.run runs the lambda inside the container's scope, where the configuration service
    // is resolved.
    container.run((scope, args) -> {
      IProcessOverviewConfigurationService config = scope.services().require(IProcessOverviewConfigurationService.class);
      ShowModelWindowDataOperation op = new ShowModelWindowDataOperation("Gains", "http://ec/gains");
      config.addOperations(List.of(op));
      op.parameters().set("text", "Hello");
      // The parameter is set only after the add, so the update has to store a setting the
      // operation did not have before.
      config.updateOperations(List.of(op));
      return null;
    }, null);
    assertEquals("Hello", one("select value from bpm_proc_ov_config_att where type = 'data_operation' and name = 'parameters:text'"));
    assertThrows(BpmException.class, () -> container.run((scope, args) -> scope.services().require(IProcessOverviewConfigurationService.class)
        .addOperations(List.of(new ShowModelWindowDataOperation("Untyped", "http://ec/untyped") { })), null));
    assertEquals("0", one("select count(*) from bpm_proc_ov_data_operation where op_name = 'Untyped'"));
    // Clean-up by name; the name "Untyped" matches no stored row.
    container.run((scope, args) -> scope.services().require(IProcessOverviewConfigurationService.class).deleteOperations(List.of("Gains", "Untyped")), null);
  }

  @Test
  void eventLogSummaryRowIsReadBackWithItsTime() {
    LocalDateTime time = LocalDateTime.of(2026, 12, 7, 8, 30, 15);
    // Built directly without the server, to check that modelOf gets the exact time, seconds
    // included, back from the rendered row.
    EventLogSummaryView view = new EventLogSummaryView(new EcViewRef(new EcScreenRef("/com.ec.bpm.ext.ec.web/process_overview"), "process_event_log_summary"),
        List.of(new EventLogSummaryViewModel(5, time, "log", "Started")));
    assertEquals(time, view.modelOf(view.table().rows().get(0)).time());
  }

  @Test
  void processInstanceViewShowsTheOneInstanceOfItsArgument() {
    template("Single", "FA_SINGLE", "2026-12-04T00:00:00", "2026-12-05T00:00:00");
    String list = overview("FA_SINGLE");
    // Takes the _pi_id of the row of this template.
    String id = list.replaceAll("(?s).*?\\| _pi_id=(\\d+) \\| process_template_name=Single.*", "$1");
    // JSON form of a ProcessInstanceRef for the id just read; the instance view takes it as its
    // argument.
    String json = "{\"@class\":\"com.ec.bpm.domain.process.model.process.ProcessInstanceRef\",\"type\":\"5f0c1a02\",\"id\":[" + id
        + ",\"ecbpm.overview\",\"overview\"],\"name\":\"Overview process\"}";

    String out = run("open /com.ec.bpm.ext.ec.web/process_instance_view?process_instance=" + json);
    assertTrue(out.contains("== process_instance_list (MonoProcessInstanceListViewController"), out);
    // The template has two instances, but the view lists only its argument: its single row is
    // followed straight by the diagram header.
    assertTrue(out.contains(" 1. selected=false | _state_icon=/ecbpm/pi_state_active.png | _pi_id=" + id + " | process_template_name=Single\n== process_diagram"), out);
    assertTrue(out.contains("state = Active") && out.contains(" 7. type=node_instance | id=review | state=Active"), out);
  }

  /** Default columns (a variable value set on its settings form), a template's column (its variable picked in the popup). */
  @Test
  void listColumnsAreSavedAndReadBackByTheOverview() throws SQLException {
    template("Columns", "FA_COLS", "2026-12-06T00:00:00");
    String daytime = "{\"@class\":\"com.ec.bpm.domain.process.model.var.VariableRef\",\"type\":\"5f0c1a07\",\"id\":[\"daytime\",\"Both\"],\"name\":\"daytime\"}";
    String out = run(Config, "edit property_list_d new name=creator clazz=4T9Wl6QH-process_ins_creator order=1",
        "edit property_list_d new name=when label=When clazz=gNWTXoRX-process_ins_jbpm_var_value order=2", "save property_list_d",
        "select property_list_d 2", "edit property_config_d var_ref=" + daytime, "save property_config_d",
        "edit functional_area_nav functional_area=FA_COLS", "save functional_area_nav",
        "edit property_list_t new name=day label=Day clazz=gNWTXoRX-process_ins_jbpm_var_value order=3", "save property_list_t",
        "select property_list_t 3", "popup property_config_t var_ref 1", "save property_config_t");
    assertFalse(out.contains("error"), out);
    assertEquals("gNWTXoRX-process_ins_jbpm_var_value", one("select property_clazz from bpm_proc_ov_list_property where process_template_no > 0 and name = 'day'"));

    out = run(Config, "select property_list_d 2");
    // Creator was saved without a label and reads back with "Created By".
    assertTrue(out.contains(" 1. order=1 | name=creator | label=Created By | clazz=4T9Wl6QH-process_ins_creator \"Creator\"\n"
        + " 2. order=2 | name=when | label=When | clazz=gNWTXoRX-process_ins_jbpm_var_value \"Process Variable\"\n"), out);
    assertTrue(out.contains("var_ref = " + daytime + " \"daytime\""), out);
    out = run("edit functional_area_nav functional_area=FA_COLS", "save functional_area_nav", "select property_list_t 3");
    assertTrue(out.contains(" 3. order=3 | name=day | label=Day | clazz=gNWTXoRX-process_ins_jbpm_var_value") && out.contains("var_ref = " + daytime + " \"daytime\""), out);

    out = overview("FA_COLS");
    // The list shows the default columns followed by the template's column, and both variable
    // columns show the daytime value.
    assertTrue(out.contains("creator(Created By), when(When), day(Day)\n") && out.contains("| creator=ecadmin | when=2026-12-06 00:00 | day=2026-12-06 00:00\n"), out);
    run(Config, "delete property_list_d 1", "delete property_list_d 2", "save property_list_d");
    assertEquals("0", one("select count(*) from bpm_proc_ov_list_property where process_template_no = -1"));
  }

  @Test
  void processSourceIsDownloadedAsBpmnXml() {
    String out = run("download " + SourceContent + " process_instance={\"@class\":\"com.ec.bpm.domain.process.model.process.ProcessInstanceRef\","
        + "\"type\":\"5f0c1a02\",\"id\":[1,\"ecbpm.overview\",\"overview\"],\"name\":\"Overview process\"}");
    assertTrue(out.contains("content type: application/xml\n") && out.contains("<process id=\"ecbpm.overview\" name=\"Overview process\""), out);
  }
}
