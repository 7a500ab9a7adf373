// Stand-in for the EC BPM platform: a date range that also matches long-ISO date strings.
package com.ec.bpm.util.model;

import com.ec.bpm.util.Dates;
import java.util.Date;

public class IsoDateRange extends Range<Date> {
  public IsoDateRange(Date from, Date to) { super(from, to); }

  @Override public boolean matches(Object value) {
    if (value instanceof String s) {
      try {
        value = Dates.parseLongIso(s);
      } catch (RuntimeException e) {
        return false;
      }
    }
    return value instanceof Date d && contains(d);
  }
}
