/*
 * Loads the version of a production day object that is in effect at a given moment and maps the
 * matching row onto a ProductionDay. The query joins the object to its versions, and to a code
 * table that supplies the time zone offset for the version's region. get turns the requested
 * moment into the date bound that the query compares against.
 */
package com.ec.bpm.ext.ec.web.energyx.common.data;

import com.ec.bpm.ec.infrastructure.data.DbDataProvider;
import com.ec.bpm.ec.util.daytime.ProductionDay;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ZoneOffsets;
import com.ec.bpm.util.sql.SqlQuery;

import java.sql.Connection;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.function.Supplier;

public class ProductionDayProviderDb extends DbDataProvider implements IProductionDayProvider {

  /**
   * Version validity is half-open: a version matches when its start is on or before the moment and
   * its end is absent or strictly after it, so on a version's end date the next version is the one
   * found.
   */
  private static final SqlQuery<ProductionDay> GetProductionDayVersion =
      new SqlQuery<>(
          "select o.object_code, o.object_id, ov.name, ov.daytime, ov.end_date, ov.offset, ov.time_zone_region, tz.alt_code as time_zone_offset " +
              "from production_day o " +
              "left outer join production_day_version ov on o.object_id = ov.object_id " +
              "    left outer join prosty_codes tz on (tz.code_type = 'TZ_NAME' and tz.code = ov.time_zone_region)" +
              "where o.object_id = ? " +
              "    and ov.daytime <= ? " +
              "    and (ov.end_date is null or ov.end_date > ?) ",
          rs -> {
            String code = rs.getString("object_code");
            String name = rs.getString("name");
            String objectId = rs.getString("object_id");
            LocalDate versionUtc = rs.getDate("daytime").toLocalDate();
            LocalDate versionEndUtc = rs.getDate("end_date") == null ? null : rs.getDate("end_date").toLocalDate();
            String offsetStr = rs.getString("offset");
            String timezoneOffsetStr = rs.getString("time_zone_offset");
            String timezoneRegion = rs.getString("time_zone_region");
            // Null or empty offset strings become null instead of being parsed, so both offsets on
            // the result are optional.
            ZoneOffset dayOffset = Strings.isNullOrEmpty(offsetStr) ? null : ZoneOffsets.parseEcString(offsetStr);
            ZoneOffset timeZoneOffset = Strings.isNullOrEmpty(timezoneOffsetStr) ? null : ZoneOffsets.parseEcString(timezoneOffsetStr);

            // Version bounds come back as plain dates and are pinned to midnight UTC; a null end
            // date stays null and means the version has no end.
            ZonedDateTime versionEnd = versionEndUtc == null ? null : ZonedDateTime.of(versionEndUtc, LocalTime.MIDNIGHT, ZoneOffset.UTC);
            ZonedDateTime version = ZonedDateTime.of(versionUtc, LocalTime.MIDNIGHT, ZoneOffset.UTC);

            return new ProductionDay(objectId, code, name, dayOffset, timezoneRegion, timeZoneOffset, version, versionEnd);
          }
      );

  public ProductionDayProviderDb(Supplier<ResourceProvider<Connection>> connectionProvider) {
    super(connectionProvider);
  }

  @Override
  public ProductionDay get(String id, ZonedDateTime version) {
    // The same moment is bound to both the start and end placeholders, and when no row matches the
    // method returns null.
    Date daytime = Date.from(version.toInstant());
    return getOne(GetProductionDayVersion, id, daytime, daytime).orElse(null);
  }
}
