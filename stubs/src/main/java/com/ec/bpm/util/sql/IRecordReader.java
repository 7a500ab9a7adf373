// Stand-in for the EC BPM platform: reads one row of a JDBC result set.
package com.ec.bpm.util.sql;

import java.sql.ResultSet;

@FunctionalInterface
public interface IRecordReader<T> {
  T readRow(ResultSet resultSet) throws Exception;
}
