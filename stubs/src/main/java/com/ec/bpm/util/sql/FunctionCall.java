// Stand-in for the EC BPM platform: an Oracle PL/SQL block returning one value (kept, not run: callers use the standard SQL path).
package com.ec.bpm.util.sql;

public class FunctionCall<T> {
  private final String sql;
  private final IRecordReader<T> reader;

  public FunctionCall(String sql, IRecordReader<T> reader) {
    this.sql = sql;
    this.reader = reader;
  }
}
