package com.ec.bpm.ext.ec.domain.vtag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.ext.ec.BootstrapEc;
import com.ec.bpm.ext.ec.domain.vtag.commands.PersistTag;
import com.ec.bpm.ext.ec.domain.vtag.commands.SetPropertyValue;
import com.ec.bpm.ext.ec.domain.vtag.read.PropertyDescription;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.DescribeProperty;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetAllProperties;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetAllViewerTags;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetViewerTags;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.standin.AppServer;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The viewer-tag domain as other parts use it: commands posted to IDomainSupport, queries to IQueryService. */
class ViewerTagDomainTest {
  /**
   * User tag shared by both tests; each test recreates it because emptyTables wipes it beforehand.
   */
  private static final TagRef Urgent = new TagRef("urgent");
  private static AppServer server;
  private static Connection db;
  private static IDomainSupport domain;
  private static IQueryService queries;

  @BeforeAll
  static void start() throws SQLException {
    server = AppServer.start("stubs/ecbpm.properties");
    db = ConnectionFactory.getConnection();
    // Both services come from the same root scope and are kept for every test of the class.
    Scope root = BootstrapEc.getOrCreate().container().sandbox().get().current();
    domain = root.services().require(IDomainSupport.class);
    queries = root.services().require(IQueryService.class);
  }

  @AfterAll
  static void stop() throws SQLException {
    db.close();
    server.stop();
  }

  @BeforeEach
  void emptyTables() throws SQLException {
    db.createStatement().executeUpdate("delete from bpm_viewer_tag_att");
    db.createStatement().executeUpdate("delete from bpm_viewer_tag");
  }

  /**
   * Joins every row as "first=second;" when the query has two or more columns, or "first;" with
   * one column, and gives an empty string for no rows; the single row (urgent, second) becomes
   * "urgent=second;".
   */
  private static String rows(String sql) throws SQLException {
    ResultSet rs = db.createStatement().executeQuery(sql);
    StringBuilder sb = new StringBuilder();
    while (rs.next()) sb.append(rs.getString(1)).append(rs.getMetaData().getColumnCount() > 1 ? "=" + rs.getString(2) : "").append(';');
    return sb.toString();
  }

  @Test
  void readSideAnswersFromTheTablesAndTheSystemTags() {
    domain.post(new PersistTag(Urgent, "Needs attention"));
    domain.post(new PersistTag(DefaultTags.ByTaskState.Ready, "Task is ready"));
    domain.post(new SetPropertyValue(Urgent, TagAttributes.Text, "Urgent!"));

    // Urgent is requested first, yet the assertions expect the Ready tag at index 0, so the result
    // order is not the order of the requested refs.
    ObjCollection<ViewerTagInfo> tags = queries.query(GetViewerTags.withProperties(RefCollection.of(Urgent, DefaultTags.ByTaskState.Ready)));
    assertEquals(2, tags.size());
    assertEquals(DefaultTags.ByTaskState.Ready, tags.get(0).of());
    assertTrue(tags.get(0).systemReserved());
    assertFalse(tags.get(1).systemReserved());
    assertEquals("Needs attention", tags.get(1).description());
    assertEquals("Urgent!", tags.get(1).properties().getStr(TagAttributes.Text).orElse(null));
    // Without properties the list stays empty even though Urgent has a text value stored.
    assertTrue(queries.query(GetViewerTags.withoutProperties(Urgent)).requireFirst().properties().isEmpty());

    ObjCollection<ViewerTagInfo> all = queries.query(GetAllViewerTags.withProperties());
    // Compared as an exact list, so both the set of tags and their order matter.
    assertEquals(List.of("ecbpm__task_ready", "urgent"), all.stream().map(t -> t.of().tagName()).collect(Collectors.toList()));
    assertEquals("Urgent!", all.get(1).properties().getStr(TagAttributes.Text).orElse(null));

    List<PropertyDescription> properties = queries.query(new GetAllProperties());
    // The four property names come back in this fixed order whatever tags are stored.
    assertEquals(List.of("text", "text_color", "primary_color", "secondary_color"),
        properties.stream().map(PropertyDescription::getName).collect(Collectors.toList()));
    PropertyDescription color = queries.query(DescribeProperty.forCommon(TagAttributes.TextColor));
    assertEquals(TagAttributes.TextColorDescription, color.getDescription());
  }

  @Test
  void persistTagUpdatesOrInsertsAndKeepsTheProperties() throws SQLException {
    domain.post(new PersistTag(Urgent, "first"));
    domain.post(new SetPropertyValue(Urgent, TagAttributes.Text, "Urgent!"));
    // Persisting the same ref again changes its description in place: the assertions expect a
    // single tag row, and the attribute row set in between is still there.
    domain.post(new PersistTag(Urgent, "second"));
    assertEquals("urgent=second;", rows("select tag, description from bpm_viewer_tag"));
    assertEquals("text=Urgent!;", rows("select name, value from bpm_viewer_tag_att"));
  }
}
