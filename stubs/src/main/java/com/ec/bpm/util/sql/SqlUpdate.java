// Stand-in for the EC BPM platform: a parameterized JDBC update/insert/delete.
package com.ec.bpm.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlUpdate {
  private final String sql;

  public SqlUpdate(String sql) { this.sql = sql; }

  /** Runs the statement; returns the number of rows changed. */
  public int update(Connection conn, Object... params) {
    try (PreparedStatement ps = Sql.prepare(conn, sql, params)) {
      return ps.executeUpdate();
    } catch (SQLException e) {
      throw new SqlFailure(sql, e);
    }
  }

  /** Runs an insert; returns the value the database generated for keyColumn, or null when no row was inserted. */
  public Long insert(Connection conn, String keyColumn, Object... params) {
    try (PreparedStatement ps = Sql.prepare(conn, sql, params, keyColumn)) {
      if (ps.executeUpdate() == 0) return null;
      try (ResultSet keys = ps.getGeneratedKeys()) {
        return keys.next() ? keys.getLong(1) : null;
      }
    } catch (SQLException e) {
      throw new SqlFailure(sql, e);
    }
  }
}
