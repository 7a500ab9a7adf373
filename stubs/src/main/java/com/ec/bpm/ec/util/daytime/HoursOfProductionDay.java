// Stand-in for the EC BPM platform: the EC production day of a time (day offset and zone of the ProductionDay context), in hours.
package com.ec.bpm.ec.util.daytime;

import com.ec.bpm.util.daytime.DaytimeRangeStrategy;
import com.ec.bpm.util.model.Pair;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class HoursOfProductionDay implements DaytimeRangeStrategy {
  @Override
  public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context) {
    ZonedDateTime start = context instanceof ProductionDay day ? day.startOfDay(daytime) : daytime.truncatedTo(ChronoUnit.DAYS);
    return new Pair<>(start, start.plusDays(1));
  }

  @Override
  public Generator getGenerator() { return Generator.stepping(ChronoUnit.HOURS); }

  @Override
  public String getFormatterPattern() { return "yyyy-MM-dd HH:mm"; }
}
