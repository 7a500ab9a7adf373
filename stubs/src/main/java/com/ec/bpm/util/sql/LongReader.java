// Stand-in for the EC BPM platform: reads one column (by name or 1-based index) as Long.
package com.ec.bpm.util.sql;

import java.sql.ResultSet;

public class LongReader implements IRecordReader<Long> {
  private final String column;
  private final int index;

  public LongReader(String column) { this.column = column; this.index = 0; }

  public LongReader(int index) { this.column = null; this.index = index; }

  @Override public Long readRow(ResultSet rs) throws Exception {
    long v = column != null ? rs.getLong(column) : rs.getLong(index);
    return rs.wasNull() ? null : v;
  }
}
