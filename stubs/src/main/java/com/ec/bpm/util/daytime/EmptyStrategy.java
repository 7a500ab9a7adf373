// Stand-in for the EC BPM platform: no periods: the range is the instant itself and has no points.
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;
import java.time.ZonedDateTime;
import java.util.ArrayList;

public class EmptyStrategy implements DaytimeRangeStrategy {
  @Override public Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context) {
    return new Pair<>(daytime, daytime);
  }

  @Override public Generator getGenerator() { return range -> new ArrayList<>(); }

  @Override public String getFormatterPattern() { return "yyyy-MM-dd HH:mm:ss"; }
}
