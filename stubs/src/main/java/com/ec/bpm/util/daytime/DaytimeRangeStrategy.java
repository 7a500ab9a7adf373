// Stand-in for the EC BPM platform: a way to cut time into periods (a range) and points (its sub-periods' starts).
package com.ec.bpm.util.daytime;

import com.ec.bpm.util.model.Pair;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public interface DaytimeRangeStrategy {
  /** The period [start, end) that contains daytime; context is strategy specific (e.g. a production day), may be null. */
  Pair<ZonedDateTime, ZonedDateTime> getBelongingRange(ZonedDateTime daytime, Object context);

  Generator getGenerator();

  /** DateTimeFormatter pattern for the points. */
  String getFormatterPattern();

  /** Makes the points of a range. */
  interface Generator {
    /** The points in [range.first, range.second), in order; a new mutable list. */
    List<ZonedDateTime> generateInRange(Pair<ZonedDateTime, ZonedDateTime> range);

    /** Points every one step unit from the range's start. */
    static Generator stepping(ChronoUnit step) {
      return range -> {
        List<ZonedDateTime> points = new ArrayList<>();
        for (ZonedDateTime t = range.first(); t.isBefore(range.second()); t = t.plus(1, step)) points.add(t);
        return points;
      };
    }
  }
}
