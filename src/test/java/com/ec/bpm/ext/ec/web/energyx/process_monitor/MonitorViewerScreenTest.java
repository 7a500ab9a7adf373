package com.ec.bpm.ext.ec.web.energyx.process_monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.standin.AppServer;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Monitor Viewer on instances of a monitored template started on the BPM server stand-in, driven through the console. */
class MonitorViewerScreenTest {
  private static final String Open = "open /com.ec.bpm.ext.ec.web/process_monitor_viewer";
  /**
   * Console command prefix; the template number and a daytime argument are appended to start one
   * instance.
   */
  private static final String Start = "app com.ec.bpm.ext.ec.web.energyx.process_template.actions.StartProcessInstanceBusinessAction BUSINESS_ACTION_NO=";
  private static AppServer server;
  private static Connection db;
  private static String template;

  @BeforeAll
  static void start() throws SQLException {
    server = AppServer.start("stubs/ecbpm.properties");
    db = ConnectionFactory.getConnection();
    assertTrue(server.execute("deploy src/test/resources/bpmn/demo.bpmn").contains("ecbpm.demo"));
    sql("insert into functional_area values ('FA1', 'FA1')");
    sql("insert into business_action (name, ba_type, jbpm_process_name, jbpm_deployment_id, functional_area_id)"
        + " values ('Daily', 'JBPM', 'ecbpm.demo', 'demo', 'FA1')");
    template = one("select business_action_no from business_action where name = 'Daily'");
    sql("insert into bpm_proc_monitor values ('M1', 'Daily monitor', '', '3gGZsFyG-daytimeagg_monitor', 'FA1')");
    monitorAtt("daytimeProviderClazz", "com.ec.bpm.util.daytime.DaysOfMonth");
    monitorAtt("daytimeVarName", "daytime");
    sql("insert into bpm_proc_monitor_proc_conf (proc_monitor_code, proc_template_id) values ('M1', " + template + ")");
    // Node orders 0 and 1 become the columns node_text_0 and node_text_1, headed by their display
    // texts.
    node("append", "serviceTask", 0, "Append");
    node("approve", "userTask", 1, "Approval");
    // Each tag's text attribute is what a viewer cell shows for that tag.
    for (String[] tag : new String[][] {{"ecbpm__task_ready", "Ready"}, {"ecbpm__node_completed", "Done"}, {"urgent", "URGENT"}}) {
      sql("insert into bpm_viewer_tag values ('" + tag[0] + "', '')");
      sql("insert into bpm_viewer_tag_att values ('" + tag[0] + "', 'text', '" + tag[1] + "')");
    }
    // The 08:00 instance of the 16th starts after the 10:00 one; the viewer test expects the 10:00
    // one in that day's row.
    for (String daytime : new String[] {"2024-01-15T00:00:00", "2024-01-16T10:00:00", "2024-01-16T08:00:00", "2024-01-31T23:30:00"}) {
      assertTrue(server.execute(Start + template + " daytime=" + daytime).contains("response: status=0"));
    }
  }

  @AfterAll
  static void stop() throws SQLException {
    db.close();
    server.stop();
  }

  private static void sql(String statement) throws SQLException {
    db.createStatement().executeUpdate(statement);
    db.commit();
  }

  private static String one(String query) throws SQLException {
    ResultSet rs = db.createStatement().executeQuery(query);
    return rs.next() ? rs.getString(1) : null;
  }

  private static void monitorAtt(String name, String value) throws SQLException {
    // Monitor-level attribute of M1: type monitor_att, owned by M1 itself.
    sql("insert into bpm_proc_monitor_config_att values ('M1', 'monitor_att', 'M1', '" + name + "', '" + value + "')");
  }

  /** A monitored node of the demo process, as the nodes tab stores it. */
  private static void node(String id, String type, int order, String text) throws SQLException {
    // node_def_path is a Path of two elements, the demo process ref followed by the node ref built
    // from id and type.
    sql("insert into bpm_proc_monitor_node_conf (proc_monitor_code, proc_template_id, node_def_path, sort_order) values ('M1', " + template
        + ", '{\"@class\":\"com.ec.bpm.util.Path\",\"elements\":[{\"@class\":\"com.ec.bpm.domain.process.model.process.ProcessRef\","
        + "\"type\":\"5f0c1a01\",\"id\":[\"ecbpm.demo\",\"demo\"],\"name\":\"Daily\"},{\"@class\":\"com.ec.bpm.domain.process.model.node.NodeRef\","
        + "\"type\":\"5f0c1a03\",\"id\":[\"" + id + "\",\"" + type + "\",\"ecbpm.demo\",\"demo\"],\"name\":\"" + id + "\"}]}', " + order + ")");
    // The display_text attribute is owned by the node row just inserted, taken as the highest id
    // in the node table.
    sql("insert into bpm_proc_monitor_config_att values ('M1', 'node_config_att', '" + one("select max(id) from bpm_proc_monitor_node_conf")
        + "', 'display_text', '" + text + "')");
  }

  /** The number of the instance whose daytime variable is that, from the BPM server's listing. */
  private static String instance(String daytime) {
    // Digits after # on the listing line whose daytime variable starts with the given value; null
    // when no line matches.
    Matcher m = Pattern.compile("#(\\d+) ecbpm.demo \\w+ vars \\{daytime=" + daytime).matcher(server.execute("bpm"));
    return m.find() ? m.group(1) : null;
  }

  /** Shows monitor M1 (or another one typed in) for a daytime of January 2024. */
  private static String view(String monitor) {
    StringBuilder out = new StringBuilder(server.execute(Open));
    out.append(server.execute("edit nav daytime=2024-01-20T00:00:00 functional_area=FA1"));
    // With null the first monitor of the popup is taken; otherwise the code is typed in.
    out.append(server.execute(monitor == null ? "popup nav monitor 1" : "edit nav monitor=" + monitor));
    return out.append(server.execute("save nav")).toString();
  }

  /** The printed row of that day, each link to the Process Instance View shortened to the instance's number. */
  private static String row(String out, String day) {
    // Multiline mode lets ^ and $ match each line, so only the line starting with that date is
    // taken; null when there is none.
    Matcher m = Pattern.compile("(?m)^ \\d+\\. date=" + day + " \\|.*$").matcher(out);
    // In the percent-encoded link, %22id%22%3A%5B is "id":[, so the captured digits are the
    // instance number up to the next comma, and each whole link becomes #<number>.
    return m.find() ? m.group().replaceAll("</com\\.ec\\.bpm\\.ext\\.ec\\.web/process_instance_view\\?process_instance=[^>]*%22id%22%3A%5B(\\d+)%2C[^>]*>", "#$1") : null;
  }

  @Test
  void showsOneRowPerDayWithTheTagsOfTheLatestInstanceOfThatDay() {
    String out = view(null);
    assertTrue(out.contains("columns: name(Name), description(Description)\n 1. name=Daily monitor | description=\n"), out);
    assertTrue(out.contains("columns: date(Daytime), node_text_0(Append), node_text_1(Approval)\n"), out);
    // Rows are numbered by day of month from 1, and a day with no instance has empty cells.
    assertEquals(" 1. date=2024-01-01 | node_text_0= | node_text_1=", row(out, "2024-01-01"));
    String first = instance("2024-01-15T00:00:00");
    assertEquals(" 15. date=2024-01-15 | node_text_0=Done #" + first + " | node_text_1=Ready #" + first, row(out, "2024-01-15"));
    String latest = instance("2024-01-16T10:00:00");
    // Of the two instances on the 16th, the one with the later daytime, 10:00, fills the row, not
    // the one started last.
    assertEquals(" 16. date=2024-01-16 | node_text_0=Done #" + latest + " | node_text_1=Ready #" + latest, row(out, "2024-01-16"));
    String last = instance("2024-01-31T23:30:00");
    assertEquals(" 31. date=2024-01-31 | node_text_0=Done #" + last + " | node_text_1=Ready #" + last, row(out, "2024-01-31"));
  }

  @Test
  void processInstanceTagReplacesTheNodeTagsWhenTheMonitorSaysSo() throws SQLException {
    String first = instance("2024-01-15T00:00:00");
    // Tags the instance of the 15th as urgent, then turns on the monitor setting that lets that
    // tag replace the node tags.
    server.execute("app com.ec.bpm.ext.ec.actions.SetProcessInstanceTagAction process_template_id=" + template + " process_instance_no=" + first + " tag=urgent");
    monitorAtt("useProcessInstanceTagWhenAvailable", "true");
    try {
      assertEquals(" 15. date=2024-01-15 | node_text_0=URGENT #" + first + " | node_text_1=URGENT #" + first, row(view("M1"), "2024-01-15"));
    } finally {
      // Removing the attribute in finally puts M1 back to node tags, as the next assertion
      // expects, even though the urgent tag stays on the instance.
      sql("delete from bpm_proc_monitor_config_att where name = 'useProcessInstanceTagWhenAvailable'");
    }
    assertEquals(" 15. date=2024-01-15 | node_text_0=Done #" + first + " | node_text_1=Ready #" + first, row(view("M1"), "2024-01-15"));
  }

  @Test
  void anIncompleteMonitorShowsWhatIsWrongWithItsConfiguration() throws SQLException {
    sql("insert into bpm_proc_monitor values ('M2', 'Unfinished', '', '3gGZsFyG-daytimeagg_monitor', 'FA1')");
    // M2 has no attributes yet, so the view reports the missing daytime provider instead of rows.
    assertTrue(view("M2").contains("== monitor_view: error: InvalidMonitorConfiguration: No daytime list provider is configured for this monitor"));
    sql("insert into bpm_proc_monitor_config_att values ('M2', 'monitor_att', 'M2', 'daytimeProviderClazz', 'no.such.Strategy')");
    // A provider class that cannot be created gives its own configuration error naming the class.
    assertTrue(view("M2").contains("== monitor_view: error: InvalidMonitorConfiguration: Cannot create the daytime provider 'no.such.Strategy'"));
  }
}
