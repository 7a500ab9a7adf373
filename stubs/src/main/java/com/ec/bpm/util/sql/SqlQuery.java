// Stand-in for the EC BPM platform: a parameterized JDBC query read row by row with a reader.
package com.ec.bpm.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SqlQuery<T> {
  private final String sql;
  private final IRecordReader<T> reader;

  public SqlQuery(String sql, IRecordReader<T> reader) {
    this.sql = sql;
    this.reader = reader;
  }

  public List<T> get(Connection conn, Object... params) { return get(conn, reader, params); }

  /** Reads the rows with another reader. */
  public <R> List<R> get(Connection conn, IRecordReader<R> rowReader, Object... params) {
    return run(conn, rowReader, params, Integer.MAX_VALUE);
  }

  /** The first row, or null. */
  public T getOne(Connection conn, Object... params) {
    List<T> r = run(conn, reader, params, 1);
    return r.isEmpty() ? null : r.get(0);
  }

  public boolean exists(Connection conn, Object... params) { return !run(conn, rs -> Boolean.TRUE, params, 1).isEmpty(); }

  private <R> List<R> run(Connection conn, IRecordReader<R> rowReader, Object[] params, int max) {
    try (PreparedStatement ps = Sql.prepare(conn, sql, params); ResultSet rs = ps.executeQuery()) {
      List<R> rows = new ArrayList<>();
      while (rows.size() < max && rs.next()) rows.add(rowReader.readRow(rs));
      return rows;
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new SqlFailure(sql, e);
    }
  }
}
