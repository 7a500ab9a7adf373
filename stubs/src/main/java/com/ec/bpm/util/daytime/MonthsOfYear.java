// Stand-in for the EC BPM platform: the year of a time, in months.
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class MonthsOfYear implements DaytimeRangeStrategy {
  @Override public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context) {
    ZonedDateTime start = daytime.withDayOfYear(1).truncatedTo(ChronoUnit.DAYS);
    return new Pair<>(start, start.plusYears(1));
  }

  @Override public Generator getGenerator() { return Generator.stepping(ChronoUnit.MONTHS); }

  @Override public String getFormatterPattern() { return "yyyy-MM"; }
}
