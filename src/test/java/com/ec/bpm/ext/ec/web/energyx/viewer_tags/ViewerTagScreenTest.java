/*
 * Drives the Viewer Tags screen of a running AppServer with console commands, the way a user
 * would. Each test checks the printed screen text, and also reads bpm_viewer_tag and
 * bpm_viewer_tag_att directly over JDBC. One server and one connection serve the whole class: they
 * are opened once in start and closed in stop. Both tables are emptied before every test, so each
 * test seeds exactly the rows it needs.
 */
package com.ec.bpm.ext.ec.web.energyx.viewer_tags;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

/** The Viewer Tags screen driven through the console, as a user does. */
class ViewerTagScreenTest {
  private static AppServer server;
  private static Connection db;

  @BeforeAll
  static void start() throws SQLException {
    server = AppServer.start("stubs/ecbpm.properties");
    db = ConnectionFactory.getConnection();
  }

  @AfterAll
  static void stop() throws SQLException {
    // Closes in the reverse order of start: the connection first, then the server it was opened
    // after.
    db.close();
    server.stop();
  }

  @BeforeEach
  void emptyTables() throws SQLException {
    // Tables are emptied before each test rather than after, so rows left by a failed test never
    // reach the next one. Attribute rows go before the tags they name.
    db.createStatement().executeUpdate("delete from bpm_viewer_tag_att");
    db.createStatement().executeUpdate("delete from bpm_viewer_tag");
  }

  /**
   * Runs the lines in order and joins their output. The server keeps the open screen between
   * calls, so a later run can act on a screen opened by an earlier one in the same test.
   */
  private static String run(String... lines) {
    StringBuilder out = new StringBuilder();
    for (String line : lines) out.append(server.execute(line));
    return out.toString();
  }

  private static void insertTag(String tag, String description) throws SQLException {
    db.createStatement().executeUpdate("insert into bpm_viewer_tag (tag, description) values ('" + tag + "', '" + description + "')");
  }

  /**
   * Returns column 1 of the first row. It gives null both when there is no row and when the value
   * is SQL NULL, so a null result cannot tell those two cases apart.
   */
  private static String one(String sql) throws SQLException {
    ResultSet rs = db.createStatement().executeQuery(sql);
    return rs.next() ? rs.getString(1) : null;
  }

  @Test
  void listsStoredTagsAndLocksTheSystemReservedOnes() throws SQLException {
    insertTag("urgent", "Needs attention");
    insertTag("ecbpm__node_active", "Node is active");
    String out = run("open /com.ec.bpm.ext.ec.web/viewer_tag");
    // Rows are listed by name, not by insert order: "ecbpm__node_active" comes first because 'e'
    // sorts before 'u'.
    assertTrue(out.contains(" 1. name=ecbpm__node_active | description=Node is active\n 2. name=urgent | description=Needs attention\n"), out);
    assertTrue(run("show tag_list").contains("   hidden 1. is_read_only=true\n   hidden 2. is_read_only=false\n"));
    // Row 1 is the ecbpm__ tag, which the hidden is_read_only flag marks as locked, so its edit
    // fails. Row 2's edit shows with a leading '*' before any save.
    assertTrue(run("edit tag_list 1 description=x").contains("error: IllegalArgumentException: Column 'description' is read-only"));
    assertTrue(run("edit tag_list 2 description=x").contains("*2. name=urgent | description=x"));
  }

  @Test
  void addsChangesAndDeletesTags() throws SQLException {
    // The quotes keep "Needs attention" as one value.
    String out = run("open /com.ec.bpm.ext.ec.web/viewer_tag", "edit tag_list new name=urgent description=\"Needs attention\"", "save tag_list");
    // The ref prints in Ref.toString form: type id 59c61fca, id values [urgent], then the name in
    // parentheses.
    assertTrue(out.contains("CommandPosted[PersistTag[59c61fca[urgent](urgent)]]"), out);
    assertEquals("Needs attention", one("select description from bpm_viewer_tag where tag = 'urgent'"));
    // Re-opening the screen reloads the rows, so the listing shows the saved description rather
    // than the edited cell.
    out = run("edit tag_list 1 description=Later", "save tag_list", "open /com.ec.bpm.ext.ec.web/viewer_tag");
    assertTrue(out.contains(" 1. name=urgent | description=Later\n"), out);
    out = run("delete tag_list 1", "save tag_list");
    assertTrue(out.contains("CommandPosted[DeleteTag[59c61fca[urgent](urgent)]]"), out);
    assertEquals("0", one("select count(*) from bpm_viewer_tag"));
  }

  @Test
  void refusesToDeleteASystemReservedTag() throws SQLException {
    insertTag("ecbpm__task_ready", "Task is ready");
    // The refusal comes at save, and the row count checked below confirms that the row survives.
    String out = run("open /com.ec.bpm.ext.ec.web/viewer_tag", "delete tag_list 1", "save tag_list");
    assertTrue(out.contains("error: Viewer Tag 'ecbpm__task_ready' is reserved by ecbpm, cannot be deleted or updated."), out);
    assertEquals("1", one("select count(*) from bpm_viewer_tag"));
  }

  @Test
  void setsAndRemovesTagAttributes() throws SQLException {
    insertTag("urgent", "Needs attention");
    String out = run("open /com.ec.bpm.ext.ec.web/viewer_tag", "select tag_list 1");
    // Row 1 is the only tag. Its attributes list a fixed set of properties with empty values, even
    // though no attribute rows were inserted.
    assertTrue(out.contains("== tag_attributes (ViewerTagAttListViewController {tag=urgent}) selected row 1\n"
        + "columns: name(Property), value(Value), description(Description)\n"
        + " 1. name=text | value= | description=Text to be displayed on Process Monitor and Process Diagram\n"
        + " 2. name=text_color | value= |"), out);
    run("edit tag_attributes 1 value=Urgent!", "edit tag_attributes 3 value=#ff0000", "save tag_attributes");
    out = run("open /com.ec.bpm.ext.ec.web/viewer_tag");
    assertTrue(out.contains(" 1. name=text | value=Urgent! |") && out.contains(" 3. name=primary_color | value=#ff0000 |"), out);
    // Clearing a value and saving leaves no stored value for that attribute, while the other
    // attribute keeps its own value.
    out = run("edit tag_attributes 1 value=", "save tag_attributes");
    assertTrue(out.contains(" 1. name=text | value= |"), out);
    assertEquals(null, one("select value from bpm_viewer_tag_att where tag = 'urgent' and name = 'text'"));
    assertEquals("#ff0000", one("select value from bpm_viewer_tag_att where tag = 'urgent' and name = 'primary_color'"));
  }
}
