/*
 * Drives the Monitor Configuration screen through console commands (open, edit, popup, save,
 * delete) on the deployed demo process. Each test checks both the printed screen and the rows left
 * in the bpm_proc_monitor tables. Setup deploys the process once, seeds functional area FA1 and
 * the business action Daily pointing at the process, and keeps Daily's generated number in
 * template; before each test the four monitor tables are emptied. Commands in separate run calls
 * act on the same open screen, so a test opens it once and later commands continue from there.
 * Rows and popup entries are addressed by their printed position, starting at 1.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.standin.AppServer;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Monitor Configuration screen and its popups driven through the console, on the deployed demo process. */
class MonitorConfigurationScreenTest {
  private static final String Open = "open /com.ec.bpm.ext.ec.web/process_monitor_configuration";
  /**
   * Process reference of the demo process as JSON, passed to the variable popup as it stands.
   */
  private static final String ProcessRef = "{\"@class\":\"com.ec.bpm.domain.process.model.process.ProcessRef\",\"type\":\"5f0c1a01\","
      + "\"id\":[\"ecbpm.demo\",\"demo\"],\"name\":null}";
  private static AppServer server;
  private static Connection db;
  /**
   * Generated business_action_no of Daily, kept as text so it can be spliced into SQL and into
   * expected screen lines.
   */
  private static String template;

  @BeforeAll
  static void start() throws SQLException {
    server = AppServer.start("stubs/ecbpm.properties");
    db = ConnectionFactory.getConnection();
    assertTrue(server.execute("deploy src/test/resources/bpmn/demo.bpmn").contains("ecbpm.demo"));
    sql("insert into functional_area values ('FA1', 'FA1')");
    sql("insert into func_area_version values ('FA1', date '2000-01-01', null, 'Area one')");
    sql("insert into business_action (name, ba_type, jbpm_process_name, jbpm_deployment_id, functional_area_id)"
        + " values ('Daily', 'JBPM', 'ecbpm.demo', 'demo', 'FA1')");
    template = one("select business_action_no from business_action where name = 'Daily'");
  }

  @AfterAll
  static void stop() throws SQLException {
    db.close();
    server.stop();
  }

  @BeforeEach
  void noMonitors() throws SQLException {
    // The empty suffix gives bpm_proc_monitor itself; the other three give its attribute, template
    // and node tables.
    for (String t : new String[] {"", "_config_att", "_proc_conf", "_node_conf"}) sql("delete from bpm_proc_monitor" + t);
  }

  private static void sql(String statement) throws SQLException {
    db.createStatement().executeUpdate(statement);
    db.commit();
  }

  private static String one(String query) throws SQLException {
    ResultSet rs = db.createStatement().executeQuery(query);
    // First column of the first row, or null when there is none; count queries always yield one
    // row.
    return rs.next() ? rs.getString(1) : null;
  }

  private static String run(String... lines) {
    StringBuilder out = new StringBuilder();
    // Outputs are joined in command order with nothing in between.
    for (String line : lines) out.append(server.execute(line));
    return out.toString();
  }

  private static void insertMonitor() throws SQLException {
    sql("insert into bpm_proc_monitor values ('M1', 'Monitor one', 'first', '3gGZsFyG-daytimeagg_monitor', 'FA1')");
  }

  @Test
  void addsChangesAndDeletesMonitors() throws SQLException {
    // A new row is filled, then its impl is chosen as entry 1 of the popup list before saving.
    String out = run(Open, "edit process_monitors new code=M1 name=\"Monitor one\" functional_area=FA1 description=first",
        "popup process_monitors 1 impl 1", "save process_monitors");
    assertTrue(out.contains("1. type=3gGZsFyG-daytimeagg_monitor | text=Daytime Aggregation Monitor |"), out);
    // Lookup fields print the stored code followed by the looked-up text in quotes.
    assertTrue(out.contains(" 1. code=M1 | name=Monitor one | functional_area=FA1 \"Area one\""
        + " | impl=3gGZsFyG-daytimeagg_monitor \"Daytime Aggregation Monitor\" | description=first\n"), out);
    assertEquals("3gGZsFyG-daytimeagg_monitor", one("select impl_class from bpm_proc_monitor where code = 'M1'"));

    run("edit process_monitors 1 name=Renamed", "save process_monitors");
    assertEquals("Renamed", one("select name from bpm_proc_monitor where code = 'M1'"));
    // Child rows for M1 are seeded by hand in all three related tables before the monitor is
    // deleted.
    sql("insert into bpm_proc_monitor_config_att values ('M1', 'monitor_att', 'M1', 'daytimeVarName', 'daytime')");
    sql("insert into bpm_proc_monitor_proc_conf (proc_monitor_code, proc_template_id) values ('M1', " + template + ")");
    sql("insert into bpm_proc_monitor_node_conf (proc_monitor_code, proc_template_id) values ('M1', " + template + ")");
    run("delete process_monitors 1", "save process_monitors");
    assertEquals("0", one("select count(*) from bpm_proc_monitor"));
    // The three counts are summed by scalar subqueries, so 0 means deleting the monitor also
    // removed its attribute, template and node rows.
    assertEquals("0", one("select (select count(*) from bpm_proc_monitor_config_att) + (select count(*) from bpm_proc_monitor_proc_conf)"
        + " + (select count(*) from bpm_proc_monitor_node_conf) from dual"));
  }

  @Test
  void storesProcessTemplatesAndNodesPickedFromTheDeployedProcess() throws SQLException {
    insertMonitor();
    sql("insert into bpm_proc_monitor_config_att values ('M1', 'monitor_att', 'M1', 'daytimeVarName', 'daytime')");
    // Adds a template row for M1 and picks entry 1 of the template popup, the Daily business
    // action.
    String out = run(Open, "edit process_templates new", "popup process_templates 1 process_template 1", "save process_templates");
    assertTrue(out.contains(" 1. process_template=" + template + " \"Daily\"\n"), out);
    assertEquals(template, one("select proc_template_id from bpm_proc_monitor_proc_conf where proc_monitor_code = 'M1'"));

    // The node row needs its template first; the path popup then lists the demo process nodes, and
    // entry 3 is Approve.
    out = run("edit nodes new display_text=Approval order=1", "popup nodes 1 process_template 1", "popup nodes 1 path_json_1 3", "save nodes");
    assertTrue(out.contains(" 1. node_name=Start\n 2. node_name=com.ec.bpm.ext.ec.process_actions.AppendParam\n 3. node_name=Approve\n"), out);
    assertTrue(out.contains(" 1. display_text=Approval | order=1 | process_template=" + template + " \"Daily\" | path_json_1={"), out);
    // The chosen node is stored as JSON whose id holds the node id, its type, the process name and
    // the deployment.
    assertTrue(one("select node_def_path from bpm_proc_monitor_node_conf").contains("\"id\":[\"approve\",\"userTask\",\"ecbpm.demo\",\"demo\"]"));
    // display_text is not a node_conf column but a node_config_att attribute row.
    assertEquals("Approval", one("select value from bpm_proc_monitor_config_att where type = 'node_config_att' and name = 'display_text'"));

    // Changing only the order must save without error and update sort_order.
    out = run("edit nodes 1 order=2", "save nodes");
    assertFalse(out.contains("error"), out);
    assertEquals("2", one("select sort_order from bpm_proc_monitor_node_conf"));
    run("delete nodes 1", "save nodes");
    assertEquals("0", one("select count(*) from bpm_proc_monitor_node_conf"));
    // Deleting a node also removes its node_config_att rows.
    assertEquals("0", one("select count(*) from bpm_proc_monitor_config_att where type = 'node_config_att'"));
  }

  @Test
  void rowsWithoutAProcessTemplateAreShownLeftOutOfThePopupAndDeleted() throws SQLException {
    insertMonitor();
    // A template row with a null template is inserted before the Daily one, and a node row with a
    // null template next to them.
    sql("insert into bpm_proc_monitor_proc_conf (proc_monitor_code, proc_template_id) values ('M1', null)");
    sql("insert into bpm_proc_monitor_proc_conf (proc_monitor_code, proc_template_id) values ('M1', " + template + ")");
    sql("insert into bpm_proc_monitor_node_conf (proc_monitor_code, proc_template_id, sort_order) values ('M1', null, 1)");
    String out = run(Open, "popup nodes 1 process_template");
    // The node row with no template shows -1 and an empty name.
    assertTrue(out.contains(" 1. display_text= | order=1 | process_template=-1 \"\" |"), out);
    // The template popup offers Daily only; the null row is left out of it.
    assertTrue(out.contains(" 1. process_template_name=Daily\n") && !out.contains(" 2. process_template_name"), out);

    // Template row 1 is the null one, so after deleting it only Daily's number is left; listagg
    // joins the remaining ids with commas, giving just that number.
    assertFalse(run("delete nodes 1", "save nodes", "delete process_templates 1", "save process_templates").contains("error"));
    assertEquals("0", one("select count(*) from bpm_proc_monitor_node_conf"));
    assertEquals(template, one("select listagg(proc_template_id, ',') from bpm_proc_monitor_proc_conf"));
  }

  @Test
  void storesTheConfigurationFormAndShowsItAgain() throws SQLException {
    insertMonitor();
    // Form keys differ from stored names: daytime_provider entry 1, missing_node_merge_policy
    // entry 2 and use_pi_tag_when_available=Y are stored as the three attributes below, Y as true.
    run(Open, "edit impl_configuration daytime_var=daytime use_pi_tag_when_available=Y", "popup impl_configuration daytime_provider 1",
        "popup impl_configuration missing_node_merge_policy 2", "save impl_configuration");
    assertEquals("com.ec.bpm.util.daytime.DaysOfMonth", one("select value from bpm_proc_monitor_config_att where name = 'daytimeProviderClazz'"));
    assertEquals("MergeFromSecondaryCandidate", one("select value from bpm_proc_monitor_config_att where name = 'missingNodeInstanceMergePolicy'"));
    assertEquals("true", one("select value from bpm_proc_monitor_config_att where name = 'useProcessInstanceTagWhenAvailable'"));

    String out = run(Open);
    // Reopening shows the stored values again: Y for true, lookups with their text, and
    // production_day empty because it was never set.
    assertTrue(out.contains("  daytime_var = daytime\n  daytime_provider = com.ec.bpm.util.daytime.DaysOfMonth \"DaysOfMonth\"\n  production_day = \n"
        + "  missing_node_merge_policy = MergeFromSecondaryCandidate \"Fill missing nodes from older process instances\"\n"
        + "  use_pi_tag_when_available = Y\n"), out);
  }

  @Test
  void variablePopupListsTheVariablesOfTheProcessOrOfOneNode() {
    // With only process_ref the popup lists the variables of the whole process.
    String process = "popup controller/ahmvOkFO process_ref=" + ProcessRef;
    assertTrue(server.execute(process).contains(" 1. variable_name=daytime\n 2. variable_name=greeting\n 3. variable_name=approved\n"));
    String node = process + " node_ref={\"@class\":\"com.ec.bpm.domain.process.model.node.NodeRef\",\"type\":\"5f0c1a03\","
        + "\"id\":[\"approve\",\"userTask\",\"ecbpm.demo\",\"demo\"],\"name\":\"Approve\"}";
    String all = server.execute(node);
    // Scoped to the Approve node, the list has Comment and approved but nothing containing
    // append_param.
    assertTrue(all.contains("variable_name=Comment") && all.contains("variable_name=approved") && !all.contains("append_param"), all);
    String output = server.execute(node + " var_type=Output");
    // var_type=Output narrows the node's list to approved alone.
    assertTrue(output.contains(" 1. variable_name=approved\n") && !output.contains(" 2. "), output);
  }
}
