// Stand-in for the EC BPM platform: reads one column (1-based index) as BigDecimal.
package com.ec.bpm.util.sql;

import java.math.BigDecimal;
import java.sql.ResultSet;

public class BigDecimalReader implements IRecordReader<BigDecimal> {
  private final int index;

  public BigDecimalReader(int index) { this.index = index; }

  @Override public BigDecimal readRow(ResultSet rs) throws Exception { return rs.getBigDecimal(index); }
}
