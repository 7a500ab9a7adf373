// Stand-in for the EC BPM platform: EC's PL/SQL package EcDp_BPM_EC_Event_Inbound (H2 aliases), the queue of EC events for the BPM.
package com.ec.bpm.standin.plsql;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public final class EcDpBpmEcEventInbound {
  private EcDpBpmEcEventInbound() {
  }

  /**
   * pop_pending_event(n): marks up to n new events (STATE 0), oldest first, as being processed (STATE 1) and returns
   * a cursor over their ID. The cursor is a disconnected row set, so that `{? = call ...}` hands it out as the value.
   */
  public static Object popPendingEvent(Connection conn, int count) throws SQLException {
    List<Long> ids = new ArrayList<>();
    try (PreparedStatement ps = conn.prepareStatement(
        "select ID from BPM_EC_EVENT_INBOUND where STATE = 0 order by ID fetch first ? rows only for update")) {
      ps.setInt(1, count);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          ids.add(rs.getLong(1));
        }
      }
    }
    try (PreparedStatement ps = conn.prepareStatement("update BPM_EC_EVENT_INBOUND set STATE = 1 where ID = ? and STATE = 0")) {
      for (Long id : ids) {
        ps.setLong(1, id);
        ps.executeUpdate();
      }
    }
    CachedRowSet cursor = RowSetProvider.newFactory().createCachedRowSet();
    try (PreparedStatement ps = conn.prepareStatement("select ID from BPM_EC_EVENT_INBOUND where ID = any(?) order by ID")) {
      ps.setObject(1, ids.toArray(new Long[0]));
      try (ResultSet rs = ps.executeQuery()) {
        cursor.populate(rs);
      }
    }
    return cursor;
  }

  /** on_generic_event(name, source, attributes): an array of (name, value) pairs (arrays or structs); stored with NAME = name. */
  public static long onGenericEvent(Connection conn, String name, String source, Array attributes) throws SQLException {
    List<String> atts = new ArrayList<>(List.of("NAME", name));
    for (Object a : attributes == null ? new Object[0] : (Object[]) attributes.getArray()) {
      Object[] pair = a instanceof Struct ? ((Struct) a).getAttributes()
          : a instanceof Array ? (Object[]) ((Array) a).getArray() : (Object[]) a;
      atts.add(String.valueOf(pair[0]));
      atts.add(pair[1] == null ? null : String.valueOf(pair[1]));
    }
    return insert(conn, 1, source, atts.toArray(new String[0]));
  }

  public static long onDatasetSourceUpdated(Connection conn, String dataSetId, String dataSetType, String source,
      String sourceType, String sourceId, String sourceDataSetId, String sourceDataSetType) throws SQLException {
    return insert(conn, 2, source, "DATASET_ID", dataSetId, "DATASET_TYPE", dataSetType, "UPDATED_SOURCE_TYPE", sourceType,
        "UPDATED_SOURCE_ID", sourceId, "UPDATED_SOURCE_DATASET_ID", sourceDataSetId, "UPDATED_SOURCE_DATASET_TYPE", sourceDataSetType);
  }

  public static long onDatasetStateUpdated(Connection conn, String dataSetId, String dataSetType, String oldState,
      String newState, String source) throws SQLException {
    return insert(conn, 3, source, "DATASET_ID", dataSetId, "DATASET_TYPE", dataSetType, "OLD_STATE", oldState, "NEW_STATE", newState);
  }

  public static long onDatasetDeleted(Connection conn, String dataSetId, String dataSetType, String source) throws SQLException {
    return insert(conn, 4, source, "DATASET_ID", dataSetId, "DATASET_TYPE", dataSetType);
  }

  public static long onDatasetUpdated(Connection conn, String dataSetId, String dataSetType, String attribute, String source)
      throws SQLException {
    return insert(conn, 5, source, "DATASET_ID", dataSetId, "DATASET_TYPE", dataSetType, "UPDATED_DS_ATTRIBUTE", attribute);
  }

  /** Queues a new event (STATE 0) with its attributes (name, value, name, value...) and returns its ID. */
  private static long insert(Connection conn, int type, String source, String... attributes) throws SQLException {
    long id;
    try (PreparedStatement ps = conn.prepareStatement(
        "insert into BPM_EC_EVENT_INBOUND (TIME, SOURCE, TYPE, STATE) values (systimestamp, ?, ?, 0)", new String[] {"ID"})) {
      ps.setString(1, source);
      ps.setInt(2, type);
      ps.executeUpdate();
      try (ResultSet keys = ps.getGeneratedKeys()) {
        keys.next();
        id = keys.getLong(1);
      }
    }
    try (PreparedStatement ps = conn.prepareStatement(
        "insert into BPM_EC_EVENT_INBOUND_ATT (INBOUND_ID, ATTRIBUTE_NAME, ATTRIBUTE_VALUE) values (?, ?, ?)")) {
      for (int i = 0; i + 1 < attributes.length; i += 2) {
        ps.setLong(1, id);
        ps.setString(2, attributes[i]);
        ps.setString(3, attributes[i + 1]);
        ps.executeUpdate();
      }
    }
    return id;
  }
}
