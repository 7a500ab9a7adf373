// Stand-in for the EC BPM platform: reads one column as String.
package com.ec.bpm.util.sql;

import java.sql.ResultSet;

public class StringReader implements IRecordReader<String> {
  private final String column;

  public StringReader(String column) { this.column = column; }

  @Override public String readRow(ResultSet rs) throws Exception { return rs.getString(column); }
}
