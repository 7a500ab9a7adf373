// Stand-in for the EC BPM platform: reads a row as a Tuple (numbers as BigDecimal).
package com.ec.bpm.util.sql;

import com.ec.bpm.util.model.Tuple;
import java.sql.ResultSet;

public class TupleReader implements IRecordReader<Tuple> {
  @Override public Tuple readRow(ResultSet rs) throws Exception {
    Object[] values = new Object[rs.getMetaData().getColumnCount()];
    for (int i = 0; i < values.length; i++) values[i] = Sql.value(rs.getObject(i + 1));
    return new Tuple(values);
  }
}
