// Stand-in for the EC BPM platform: EC's production month of a time (production days of the ProductionDay context), in production days.
package com.ec.bpm.ec.util.daytime;

import com.ec.bpm.util.daytime.DaytimeRangeStrategy;
import com.ec.bpm.util.model.Pair;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class EcCustomiseDateCodeStrategy implements DaytimeRangeStrategy {
  @Override
  public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context) {
    ZonedDateTime day = context instanceof ProductionDay pd ? pd.startOfDay(daytime) : daytime.truncatedTo(ChronoUnit.DAYS);
    ZonedDateTime start = day.withDayOfMonth(1);
    return new Pair<>(start, start.plusMonths(1));
  }

  @Override
  public Generator getGenerator() { return Generator.stepping(ChronoUnit.DAYS); }

  @Override
  public String getFormatterPattern() { return "yyyy-MM-dd"; }
}
