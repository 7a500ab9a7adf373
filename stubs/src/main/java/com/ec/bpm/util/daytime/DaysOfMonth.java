// Stand-in for the EC BPM platform: the month of a time, in days.
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class DaysOfMonth implements DaytimeRangeStrategy {
  @Override public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context) {
    ZonedDateTime start = daytime.withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS);
    return new Pair<>(start, start.plusMonths(1));
  }

  @Override public Generator getGenerator() { return Generator.stepping(ChronoUnit.DAYS); }

  @Override public String getFormatterPattern() { return "yyyy-MM-dd"; }
}
