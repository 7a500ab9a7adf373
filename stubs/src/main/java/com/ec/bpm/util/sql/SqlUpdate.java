// Stand-in for the EC BPM platform: a parameterized JDBC update/insert/delete.
package com.ec.bpm.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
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
}
