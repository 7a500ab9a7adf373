// Stand-in for the EC BPM platform: statement preparation shared by SqlQuery and SqlUpdate.
package com.ec.bpm.util.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

final class Sql {
  private Sql() {}

  /** Prepares sql with params; a Collection param turns its "?" into one "?" per element, an empty one into NULL; keyColumns: the generated keys to return. */
  static PreparedStatement prepare(Connection conn, String sql, Object[] params, String... keyColumns) throws SQLException {
    StringBuilder text = new StringBuilder();
    List<Object> values = new ArrayList<>();
    int p = 0;
    boolean quoted = false;
    for (int i = 0; i < sql.length(); i++) {
      char c = sql.charAt(i);
      if (c == '\'') quoted = !quoted;
      if (c != '?' || quoted) {
        text.append(c);
        continue;
      }
      Object v = params != null && p < params.length ? params[p] : null;
      p++;
      if (v instanceof Collection<?> coll) {
        if (coll.isEmpty()) text.append("NULL");
        else {
          text.append(String.join(",", java.util.Collections.nCopies(coll.size(), "?")));
          values.addAll(coll);
        }
      } else {
        text.append('?');
        values.add(v);
      }
    }
    PreparedStatement ps = keyColumns.length == 0 ? conn.prepareStatement(text.toString()) : conn.prepareStatement(text.toString(), keyColumns);
    try {
      for (int i = 0; i < values.size(); i++) ps.setObject(i + 1, bind(values.get(i)));
    } catch (SQLException e) {
      ps.close();
      throw e;
    }
    return ps;
  }

  private static Object bind(Object v) {
    if (v instanceof Timestamp) return v;
    if (v instanceof Date d) return new Timestamp(d.getTime());
    if (v instanceof Instant i) return Timestamp.from(i);
    if (v instanceof ZonedDateTime z) return Timestamp.from(z.toInstant());
    if (v instanceof LocalDateTime l) return Timestamp.valueOf(l);
    if (v instanceof LocalDate l) return java.sql.Date.valueOf(l);
    if (v instanceof Enum<?> e) return e.name();
    return v;
  }

  /** Numbers from the database as BigDecimal. */
  static Object value(Object v) {
    if (v instanceof BigDecimal || !(v instanceof Number)) return v;
    if (v instanceof BigInteger b) return new BigDecimal(b);
    if (v instanceof Double || v instanceof Float) return BigDecimal.valueOf(((Number) v).doubleValue());
    return BigDecimal.valueOf(((Number) v).longValue());
  }
}
