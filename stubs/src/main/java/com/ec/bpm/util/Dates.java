// Stand-in for the EC BPM platform: date helpers; "long ISO" is yyyy-MM-dd'T'HH:mm:ss in UTC.
package com.ec.bpm.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.Date;
import java.util.TimeZone;

public final class Dates {
  public static final TimeZone Utc = TimeZone.getTimeZone("UTC");
  private static final DateTimeFormatter LongIso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
  private static final DateTimeFormatter Lenient = new DateTimeFormatterBuilder()
      .appendPattern("yyyy-MM-dd[['T'][' ']HH:mm[:ss]]").optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
      .optionalEnd().optionalStart().appendOffsetId().optionalEnd()
      .parseDefaulting(ChronoField.HOUR_OF_DAY, 0).parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0).toFormatter();

  private Dates() {}

  public static Date now() { return new Date(); }

  public static String getLongIso(Date date) { return date == null ? null : LongIso.format(date.toInstant().atOffset(ZoneOffset.UTC)); }
  public static String getLongIso(Date date, String def) { return date == null ? def : getLongIso(date); }

  public static Date parseLongIso(String s) { return s == null || s.isEmpty() ? null : asDate(parseLongIsoAsLocal(s)); }

  /** Parses yyyy-MM-dd[[T]HH:mm[:ss[.fff]]][offset]; a given offset is converted to UTC. */
  public static LocalDateTime parseLongIsoAsLocal(String s) {
    if (s == null || s.isEmpty()) return null;
    var t = Lenient.parse(s.trim());
    LocalDateTime local = LocalDateTime.from(t);
    return t.isSupported(ChronoField.OFFSET_SECONDS)
        ? local.atOffset(ZoneOffset.ofTotalSeconds(t.get(ChronoField.OFFSET_SECONDS))).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime()
        : local;
  }

  /** The UTC local time as a Date. */
  public static Date asDate(LocalDateTime utc) { return utc == null ? null : Date.from(utc.toInstant(ZoneOffset.UTC)); }

  /** A date whose UTC rendering shows the wall time of the given zone. */
  public static Date toTimeZone(Date date, ZoneId zone) {
    return date == null ? null : asDate(LocalDateTime.ofInstant(date.toInstant(), zone == null ? ZoneOffset.UTC : zone));
  }
}
