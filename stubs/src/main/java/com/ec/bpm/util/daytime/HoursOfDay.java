// Stand-in for the EC BPM platform: the day of a time, in hours.
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class HoursOfDay implements DaytimeRangeStrategy {
  @Override public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context) {
    ZonedDateTime start = daytime.truncatedTo(ChronoUnit.DAYS);
    return new Pair<>(start, start.plusDays(1));
  }

  @Override public Generator getGenerator() { return Generator.stepping(ChronoUnit.HOURS); }

  @Override public String getFormatterPattern() { return "HH:mm"; }
}
