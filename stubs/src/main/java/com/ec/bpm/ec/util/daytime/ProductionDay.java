// Stand-in for the EC BPM platform: an EC production day version: day start offset and time zone; finds the production day of a time.
package com.ec.bpm.ec.util.daytime;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class ProductionDay {
  private final String objectId;
  private final String code;
  private final String name;
  private final ZoneOffset dayOffset;
  private final String timeZoneRegion;
  private final ZoneOffset timeZoneOffset;
  private final ZonedDateTime version;
  private final ZonedDateTime versionEnd;

  public ProductionDay(String objectId, String code, String name, ZoneOffset dayOffset, String timeZoneRegion,
      ZoneOffset timeZoneOffset, ZonedDateTime version, ZonedDateTime versionEnd) {
    this.objectId = objectId;
    this.code = code;
    this.name = name;
    this.dayOffset = dayOffset;
    this.timeZoneRegion = timeZoneRegion;
    this.timeZoneOffset = timeZoneOffset;
    this.version = version;
    this.versionEnd = versionEnd;
  }

  /** The production day's zone: its region, else its offset, else the given one. */
  ZoneId zone(ZoneId fallback) {
    if (timeZoneRegion != null) {
      try {
        return ZoneId.of(timeZoneRegion);
      } catch (DateTimeException e) {
        // not a Java region name: use the offset
      }
    }
    return timeZoneOffset != null ? timeZoneOffset : fallback;
  }

  /** Start of the production day that contains the time: local midnight plus the day offset, in the day's zone. */
  ZonedDateTime startOfDay(ZonedDateTime time) {
    ZoneId zone = zone(time.getZone());
    LocalDateTime local = time.withZoneSameInstant(zone).toLocalDateTime();
    LocalDateTime start = local.toLocalDate().atStartOfDay().plusSeconds(dayOffset == null ? 0 : dayOffset.getTotalSeconds());
    if (local.isBefore(start)) start = start.minusDays(1);
    return ZonedDateTime.of(start, zone);
  }

  @Override
  public String toString() {
    return code + " (" + name + ", " + objectId + ") offset " + dayOffset + " zone " + zone(ZoneOffset.UTC) + " from " + version
        + (versionEnd == null ? "" : " to " + versionEnd);
  }
}
